package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase;

/**
 * WORDS and MORPHO take their storage from ClientState, and SOUND from per-base preferences.
 */
public enum BaseManager$BaseType
{
    WORDS, SOUND, MORPHO;
}
