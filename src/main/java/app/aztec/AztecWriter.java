/*
 * Renders text as an Aztec barcode bitmap through the ZXing writer interface. The hint-taking
 * encode reads an optional charset, error-correction percentage and layer count from the hints map
 * and passes them to encodeAztec. encodeAztec checks the format, turns the text into bytes and
 * builds the symbol with the ZXing Aztec encoder. renderMatrix then scales the symbol by a
 * whole-number factor and centres it in an output matrix at least as large as the requested size.
 */
package app.aztec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {
    /**
     * Used unless the CHARACTER_SET hint names another charset.
     */
    private static final Charset DEFAULT_CHARSET = StandardCharsets.ISO_8859_1;

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        // Passing null hints makes every setting fall back to its default.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        // Defaults: ISO-8859-1 text, 33 percent error correction and a layer count of 0. All three
        // go unchanged to Encoder.encode.
        Charset charset = DEFAULT_CHARSET;
        int eccPercent = 33;
        int layers = 0;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so a String or an Integer both work. An
                // unknown charset name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // A value that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException.
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }

    private static BitMatrix encodeAztec(String contents, BarcodeFormat format, int width, int height,
                                  Charset charset, int eccPercent, int layers) {
        // Any format other than AZTEC is rejected before any encoding is done.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderMatrix(aztec, width, height);
    }

    private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
        BitMatrix matrix = aztec.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();
        // The output is never smaller than the symbol itself. For a 23-module code and a 10x10
        // request, the output is 23x23 at scale 1 with no padding.
        int outputWidth = Math.max(width, codeWidth);
        int outputHeight = Math.max(height, codeHeight);

        // The scale is the largest whole factor that fits both axes. For a 23x23 code in 100x100:
        // min(100/23, 100/23) = 4.
        int multiple = Math.min(outputWidth / codeWidth, outputHeight / codeHeight);
        // The leftover space is split evenly. In the example, (100 - 23*4) / 2 = 4 blank pixels on
        // the left, and the same on top.
        int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;
        int topPadding = (outputHeight - (codeHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
            for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY)) {
                    // Each dark module becomes a filled square of side multiple; light modules
                    // stay unset.
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
}
