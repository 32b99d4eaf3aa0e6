/*
 * Renders text as a QR code bit matrix of at least the requested size. It checks the contents, the
 * format and the dimensions, in that order. Hints may override the error correction level (default
 * L) and the quiet-zone margin (default 4 modules). The encoded module matrix is then scaled by a
 * whole-number factor and centered in the output.
 */
package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;

import writers.Writer;

import common.BitMatrix;

import encoding.ByteMatrix;

public final class QrCodeWriter implements Writer {
    @Override
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, EnumMap hints) throws WriterException {
        if (!contents.isEmpty()) {
            if (format == BarcodeFormat.QR_CODE) {
                // Zero is accepted: a request smaller than the code needs simply yields the
                // minimal size.
                if (width >= 0 && height >= 0) {
                    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
                    int margin = 4;
                    // Hint values are read through toString, so an enum or Integer works as well
                    // as its string form; an unknown level name or a non-numeric margin throws.
                    if (hints != null) {
                        EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
                        if (hints.containsKey(errorCorrectionHint)) {
                            errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(errorCorrectionHint).toString());
                        }
                        EncodeHintType marginHint = EncodeHintType.MARGIN;
                        if (hints.containsKey(marginHint)) {
                            margin = Integer.parseInt(hints.get(marginHint).toString());
                        }
                    }
                    ByteMatrix byteMatrix = Encoder.encode(contents, errorCorrectionLevel, hints).matrix;
                    if (byteMatrix != null) {
                        // The margin applies to each side, so it is doubled for both width and
                        // height.
                        int quietZone = margin * 2;
                        int inputWidth = byteMatrix.width;
                        int qrWidth = inputWidth + quietZone;
                        int inputHeight = byteMatrix.height;
                        int qrHeight = quietZone + inputHeight;
                        // The output is never smaller than the code plus its quiet zone; the scale
                        // is the largest whole factor that fits both axes.
                        int outputWidth = Math.max(width, qrWidth);
                        int outputHeight = Math.max(height, qrHeight);
                        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
                        // The padding centers only the scaled modules, so leftover pixels become
                        // extra quiet zone. For a 21x21 matrix, margin 4 and width 100: qrWidth is
                        // 29, multiple is 3 and leftPadding is (100-63)/2 = 18.
                        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
                        int outputY = (outputHeight - (inputHeight * multiple)) / 2;
                        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
                        int inputY = 0;
                        while (inputY < inputHeight) {
                            int inputX = 0;
                            int outputX = leftPadding;
                            while (inputX < inputWidth) {
                                // Each cell equal to 1 becomes a filled multiple-by-multiple
                                // block; any other value stays clear.
                                if (byteMatrix.get(inputX, inputY) == 1) {
                                    output.setRegion(outputX, outputY, multiple, multiple);
                                }
                                inputX++;
                                outputX += multiple;
                            }
                            inputY++;
                            outputY += multiple;
                        }
                        return output;
                    }
                    throw new IllegalStateException();
                }
                throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
            }
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        throw new IllegalArgumentException("Found empty contents");
    }
}
