/*
 * A tree whose getters report color 255 and italic for entries built as unknown, and color 0
 * without italic for all others.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.sldTree;

public class MorphologyTree extends sldTree
{
  private int color = 0;
  private int italic = 0;

  @Override
  public int getColor()
  {
    return this.color;
  }

  @Override
  public boolean isItalic()
  {
    return this.italic != 0;
  }

  public MorphologyTree(boolean isUnknown)
  {
    if (isUnknown)
    {
      this.color = 255;
      this.italic = 1;
    }
  }
}
