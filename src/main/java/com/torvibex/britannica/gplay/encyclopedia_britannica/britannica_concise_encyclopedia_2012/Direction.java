/*
 * Holds a source and target Language decoded from engine language codes. equals compares both
 * Language values by identity, hashCode is built from their ISO codes, and toString joins their
 * four-letter codes with a dash.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

public final class Direction
{
  private Language source;
  private Language target;

  public Direction(int sourceLang, int targetLang)
  {
    this.source = Language.fromCode(sourceLang);
    this.target = Language.fromCode(targetLang);
  }

  public final Language getSource()
  {
    return this.source;
  }

  public final Language getTarget()
  {
    return this.target;
  }

  @Override
  public final boolean equals(Object o)
  {
    boolean res = false;
    if ((o instanceof Direction)) {
      Direction other = (Direction)o;
      res = (other.source == this.source) && (other.target == this.target);
    }
    return res;
  }

  @Override
  public final int hashCode()
  {
    // Equal directions have the same Language objects and so the same ISO codes, which keeps
    // hashCode in line with equals.
    return (this.source.getIsoCode() + "-" + this.target.getIsoCode()).hashCode();
  }

  @Override
  public final String toString()
  {
    return this.source.getFourLetterCode() + "-" + this.target.getFourLetterCode();
  }
}
