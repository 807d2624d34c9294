package ce;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * Produces a BitMatrix from the contents, format, size and hints; throws WriterException when the
 * contents cannot be encoded.
 */
public final class QrOnlyWriter implements Writer {
  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  // Always encodes a QR code, whatever format is requested.
  @Override
  public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {
    // A new QRCodeWriter is made on every call, and width, height and hints are passed straight through.
    return new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
  }
}
