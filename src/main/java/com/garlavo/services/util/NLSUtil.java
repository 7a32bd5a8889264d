/*
 * Builds message keys for a message generator, joins strings with commas, and reads device and
 * package details from a Context.
 */
package com.garlavo.services.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.List;

public class NLSUtil
{
  public static String getMessage(String category, String code)
  {
    // Code "failedgeo" always uses the global key, whatever the category. Otherwise category
    // "login" with code "x" gives "nl.core.login.x".
    if (TextUtils.equals(code, "failedgeo"))
      return NLSResponse.getMsgGenerator().generate("nl.core.global.failedgeo");
    return NLSResponse.getMsgGenerator().generate("nl.core." + category + "." + code);
  }

  public static String join(String[] values)
  {
    // Null or empty input gives null rather than an empty string, and {"a","b"} gives "a,b" with
    // no spaces.
    if ((values == null) || (values.length <= 0))
      return null;
    StringBuilder builder = new StringBuilder();
    builder.append(values[0]);
    for (int i = 1; ; i++)
    {
      if (i >= values.length)
        return builder.toString();
      builder.append(",");
      builder.append(values[i]);
    }
  }

  public static String join(List<String> values)
  {
    if ((values == null) || (values.size() <= 0))
      return null;
    return join(values.toArray(new String[values.size()]));
  }

  @SuppressLint({"NewApi"})
  public static String getDeviceId(Context context)
  {
    return DeviceUtil.getDeviceIdentifier(context);
  }

  public static int getVersionCode(Context context)
  {
    try
    {
      // Any failure, including an unknown package name, returns -1.
      int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      return versionCode;
    }
    catch (Exception e)
    {
    }
    return -1;
  }
}
