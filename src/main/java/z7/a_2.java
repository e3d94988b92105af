package z7;

import b8.f_2;

import java.util.Map;

import p7.c_2;
import p7.g_2;
import p7.h_2;

import s7.b_2;

public final class a_2 implements g_2 {
    // Scales the encoded modules up to the requested size and centres them inside the margin.
    private static b_2 b(f_2 code, int width, int height, int quietZone) {
        b8.b_2 input = code.a();
        if(input != null) {
            int inputWidth = input.e();
            int inputHeight = input.d();
            int padding = quietZone << 1;
            int qrWidth = inputWidth + padding;
            int qrHeight = inputHeight + padding;
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int outputY = (outputHeight - inputHeight * multiple) / 2;
            b_2 output = new b_2(outputWidth, outputHeight);
            int inputY = 0;

            while(inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;

                while(inputX < inputWidth) {
                    if(input.b(inputX, inputY) == 1) {
                        output.j(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                    outputX += multiple;
                }

                ++inputY;
                outputY += multiple;
            }

            return output;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public b_2 a(String contents, p7.a_2 format, int width, int height, Map hints) throws h_2 {
        if(contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if(format != p7.a_2.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if(width >= 0 && height >= 0) {
            a8.a_2 errorCorrection = a8.a_2.L;
            int quietZone = 4;
            if(hints != null) {
                c_2 hintType = c_2.ERROR_CORRECTION;
                if(hints.containsKey(hintType)) {
                    errorCorrection = a8.a_2.valueOf(hints.get(hintType).toString());
                }

                hintType = c_2.MARGIN;
                if(hints.containsKey(hintType)) {
                    quietZone = Integer.parseInt(hints.get(hintType).toString());
                }
            }

            f_2 code = b8.c_2.n(contents, errorCorrection, hints);
            return b(code, width, height, quietZone);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "" + height);
        }
    }
}
