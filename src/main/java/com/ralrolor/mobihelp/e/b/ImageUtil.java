package com.ralrolor.mobihelp.e.b;

import android.net.Uri;

import com.ralrolor.mobihelp.e.MobihelpUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageUtil
{
  private static final List IMAGE_EXTENSIONS = Arrays.asList(new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" });

  /**
   * True when the content resolver of the context registered by MobihelpUtil.init(Context) types
   * the Uri as image/*, or, when it gives no type, when the path ends in an image extension.
   */
  public static boolean isImage(Uri uri)
  {
    if (uri == null)
      return false;
    if (MobihelpUtil.appContext != null) {
      String type = MobihelpUtil.appContext.getContentResolver().getType(uri);
      if (type != null)
        return type.startsWith("image/");
    }
    String path = uri.getPath();
    if (path == null)
      return false;
    return IMAGE_EXTENSIONS.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
  }
}
