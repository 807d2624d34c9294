package ce;

import com.google.zxing.WriterException;

import java.util.Map;

/**
 * Produces a de.b_2 from the contents, format, size and hints.
 */
public interface d {
  /**
   * Implementations throw WriterException when the contents cannot be encoded.
   */
  de.b_2 e(String contents, a format, int width, int height, Map<b_2, ?> hints)
      throws WriterException;
}
