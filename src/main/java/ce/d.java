package ce;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Produces a BitMatrix from the contents, format, size and hints.
 */
public interface d {
  /**
   * Implementations throw WriterException when the contents cannot be encoded.
   */
  BitMatrix e(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException;
}
