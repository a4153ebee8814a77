package com.ralrolor.mobihelp.e.b;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class g
{
  private static final List a = Arrays.asList(new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" });

  /**
   * True when the content resolver of the context registered by u.o(Context) types the Uri as
   * image/*, or, when it gives no type, when the path ends in an image extension.
   */
  public static boolean a(Uri uri)
  {
    if (uri == null)
      return false;
    if (com.ralrolor.mobihelp.e.u.m != null) {
      String type = com.ralrolor.mobihelp.e.u.m.getContentResolver().getType(uri);
      if (type != null)
        return type.startsWith("image/");
    }
    String path = uri.getPath();
    if (path == null)
      return false;
    return a.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
  }
}
