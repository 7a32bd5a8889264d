/*
 * Parses JSON text into a given type through a Parser, taking a default config from NLSRequest
 * when none is given. It also skips whole XML subtrees for pull-parser code.
 */
package com.garlavo.services.util;

import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NLSParseUtil
{
  public static <T> T parse(String content, Class<T> type, Parser.ParserConfig config)
    throws ParserException
  {
    return new Parser(config).parseJson(content, type);
  }

  public static <T> T parse(String content, Class<T> type)
    throws ParserException
  {
    return parse(content, type, NLSRequest.newParserConfig());
  }

  // Skips the current start tag and all of its children.
  public static void skipElement(XmlPullParser parser)
    throws IOException, XmlPullParserException
  {
    if (parser.getEventType() != XmlPullParser.START_TAG)
      throw new IllegalStateException();
    // Counts nesting from the current start tag. For <a><b/></a> depth goes 1, 2, 1, 0, and the
    // method returns with the parser on </a>.
    int depth = 1;
    while (true)
    {
      if (depth == 0)
        return;
      switch (parser.next())
      {
      case XmlPullParser.START_TAG:
        depth++;
        break;
      case XmlPullParser.END_TAG:
        depth--;
      }
    }
  }
}
