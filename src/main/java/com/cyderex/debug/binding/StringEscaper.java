/*
 * Escapes and unescapes strings using a table of string-to-sequence pairs, where every sequence
 * starts with the escape character. The escape character maps to itself doubled. add stores each
 * pair in two maps and rebuilds two regex alternations. escape and unescape replace each match
 * using the matching map. Alternatives are sorted longest first, so at any position the longest
 * registered string wins.
 */
package com.cyderex.debug.binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

class StringEscaper {

  private final char escapeChar;
  private final Map escapedByString = new HashMap();
  private final Map stringsByEscaped = new HashMap();
  private Pattern escapePattern;
  private Pattern unescapePattern;
  
  public StringEscaper(char escapeChar) {
    this.escapeChar = escapeChar;
    // With '^' as the escape character, "^" is escaped to "^^".
    add(Character.toString(escapeChar), Character.toString(escapeChar));
  }
  
  public void add(String string, String escaped) {
    // With '\\', add("\n", "n") registers the two-character sequence backslash-n.
    escaped = new StringBuffer(String.valueOf(escapeChar)).append(escaped).toString();
    // A duplicate string or sequence throws before either map changes.
    if (escapedByString.containsKey(string)) { 
      throw new IllegalStateException(new StringBuffer("String '").
        append(string).append("' aready escaped").toString());
    }
    if (stringsByEscaped.containsKey(escaped)) {
      throw new IllegalStateException(new StringBuffer("Escaped string '").
          append(escaped).append("' aready used").toString());
    }
    // Map values are stored pre-quoted for Matcher.appendReplacement: each backslash or dollar
    // gets a backslash in front, so it is inserted literally rather than read as a group
    // reference.
    escapedByString.put(string, escaped.replaceAll("[\\$\\\\]", "\\\\$0"));
    stringsByEscaped.put(escaped, string.replaceAll("[\\$\\\\]", "\\\\$0"));
    updatePatterns();
  }

  private void updatePatterns() {
    List strings = new ArrayList(escapedByString.keySet());
    Collections.sort(strings, LENGTH_COMPARATOR);
    for (ListIterator stringIter = strings.listIterator(); 
         stringIter.hasNext(); ) {
      String s = (String)stringIter.next();
      // Quoting with \Q...\E makes each string literal, and any "\E" inside it is split out as
      // "\E\\E\Q" so that it cannot end the quote early.
      stringIter.set(new StringBuffer("\\Q").
          append(StringUtils.replace(s, "\\E", "\\E\\\\E\\Q")).
          append("\\E").toString());
    }
    escapePattern = Pattern.compile(new StringBuffer("(").
        append(StringUtils.join(strings, "|")).
        append(")").toString());
    
    List escapeds = new ArrayList(stringsByEscaped.keySet());
    Collections.sort(escapeds, LENGTH_COMPARATOR);
    for (ListIterator escapedIter = escapeds.listIterator(); 
         escapedIter.hasNext(); ) {
      String s = (String)escapedIter.next();
      escapedIter.set(new StringBuffer("\\Q").
          append(StringUtils.replace(s, "\\E", "\\E\\\\E\\Q")).
          append("\\E").toString());
    }
    unescapePattern = Pattern.compile(new StringBuffer("(").
        append(StringUtils.join(escapeds, "|")).
        append(")").toString());
  }
  
  private static final Comparator LENGTH_COMPARATOR = new Comparator() {
    public int compare(Object o1, Object o2) {
      // Longer strings sort first, so when one entry is a prefix of another, the longer entry is
      // tried first.
      return ((String)o2).length() - ((String)o1).length();
    }
  };
  
  public String escape(String unescaped) {
    if (unescaped == null) {
      return null;
    }
    
    StringBuffer s = new StringBuffer();
    Matcher m = escapePattern.matcher(unescaped);

    // Matches are found left to right without overlap, and text between matches is copied
    // unchanged.
    while (m.find()) {
      String repl = (String)escapedByString.get(m.group(0));
      m.appendReplacement(s, repl);
    }
    m.appendTail(s);

    return s.toString();
  }
  
  public String unescape(String escaped) {
    if (escaped == null) {
      return null;
    }
    
    StringBuffer s = new StringBuffer();
    Matcher m = unescapePattern.matcher(escaped);

    while (m.find()) {
      String repl = (String)stringsByEscaped.get(m.group(0));
      m.appendReplacement(s, repl);
    }
    m.appendTail(s);

    return s.toString();
  }
  
}
