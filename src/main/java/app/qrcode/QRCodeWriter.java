/*
 * Encodes text into a QR code with ZXing's Encoder and renders its module grid into a BitMatrix at
 * least as large as the requested size. The five-argument encode checks its input, reads the error
 * correction level and margin from the hints, encodes, and passes the QRCode to renderResult.
 * renderResult scales every dark module by one integer factor and centres the grid. The
 * four-argument encode is the same call with no hints, so level L and a four-module margin apply.
 */
package app.qrcode;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.common.BitMatrix;

public final class QRCodeWriter implements Writer {
    // Scales the encoded modules up to the requested size and centres them inside the margin.
    private static BitMatrix renderResult(QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if(input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // The quiet zone is added on both sides, so a margin of 4 widens each axis by 8
            // modules.
            int padding = quietZone << 1;
            int qrWidth = inputWidth + padding;
            int qrHeight = inputHeight + padding;
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // One integer scale is used for both axes, which keeps modules square and fits the
            // grid and its margin inside the output. For example, a 21-module code with margin 4
            // gives qrWidth 29, and a 200x200 request gives multiple 200/29 = 6.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            // Centring spreads all leftover space, so the blank border can be wider than
            // quietZone: in the example above it is (200 - 21*6)/2 = 37 pixels. When the request
            // is smaller than the grid plus margin, the output grows to qrWidth, multiple is 1 and
            // the padding equals quietZone.
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int outputY = (outputHeight - inputHeight * multiple) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;

            while(inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;

                while(inputX < inputWidth) {
                    if(input.get(inputX, inputY) == 1) {
                        // Each dark module (value 1) becomes a multiple-by-multiple square, and
                        // other cells stay unset.
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                    outputX += multiple;
                }

                ++inputY;
                outputY += multiple;
            }

            return output;
        } else {
            // A QRCode without a matrix cannot be rendered.
            throw new IllegalStateException();
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        if(contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if(format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if(width >= 0 && height >= 0) {
            ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
            int quietZone = 4;
            if(hints != null) {
                EncodeHintType hintType = EncodeHintType.ERROR_CORRECTION;
                if(hints.containsKey(hintType)) {
                    // The hint is matched by its toString against the enum names, so an
                    // ErrorCorrectionLevel or a string such as "H" both work. Any other text makes
                    // valueOf throw IllegalArgumentException.
                    errorCorrection = ErrorCorrectionLevel.valueOf(hints.get(hintType).toString());
                }

                hintType = EncodeHintType.MARGIN;
                if(hints.containsKey(hintType)) {
                    // Any value whose toString is a decimal integer is accepted; anything else
                    // makes parseInt throw NumberFormatException.
                    quietZone = Integer.parseInt(hints.get(hintType).toString());
                }
            }

            // The whole hints map also reaches the Encoder, which may read other hint types.
            QRCode code = Encoder.encode(contents, errorCorrection, hints);
            return renderResult(code, width, height, quietZone);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "" + height);
        }
    }
}
