package ce;

import com.google.zxing.WriterException;

import java.util.Map;

public final class c_2 implements d {
  // Always encodes a QR code, whatever format is requested.
  @Override
  public final de.b_2 e(String contents, a format, int width, int height, Map<b_2, ?> hints)
      throws WriterException {
    // A new ge.a is made on every call, and width, height and hints are passed straight through.
    return new ge.a().e(contents, a.QR_CODE, width, height, hints);
  }
}
