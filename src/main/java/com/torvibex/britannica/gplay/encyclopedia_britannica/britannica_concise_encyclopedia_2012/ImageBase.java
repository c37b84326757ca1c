/*
 * Opens a word base through an sldDecoder and serves its word count and words by index. The
 * constructor stores its arguments, creates the inner PictureBase with a new decoder, fills a
 * three-slot translator array and then opens the decoder. The location prefix picks a file-based
 * or a context-based source. Open failures are printed and rethrown, so construction either fails
 * or ends after a successful open. After close() the object holds no PictureBase and must not be
 * used again.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldDecoder;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldExceptionStr;
import com.slovoed.engine.sldTranslatorListener;

public class ImageBase
{
    private String basePath;
    private String baseId;
    private String location;
    private Context context;

    private PictureBase pictureBase;

    private TranslatorThisDay translators[];

    public ImageBase(Context context, String basePath, String location, String baseId)
            throws sldExceptionResource, sldExceptionStr
    {
        // Three slots, matching the loop bound in fillTranslators; both must change together.
        translators = new TranslatorThisDay[3];
        this.context = context;
        this.basePath = basePath;
        this.location = location;
        this.baseId = baseId;
        pictureBase = new PictureBase(this, context);
        // Must run before open, which receives this array.
        fillTranslators();
        try {
            pictureBase.open(this.location, this.basePath, this.baseId, translators);
        } catch (sldExceptionResource e) {
            e.printStackTrace();
            // Rethrown after printing, so a failed open makes the constructor itself throw.
            throw e;
        } catch (sldExceptionStr e) {
            e.printStackTrace();
            throw e;
        }
    }

    public class PictureBase
    {
        final ImageBase owner;
        private Context context;
        private sldDecoder decoder;

        public PictureBase(ImageBase owner, Context context)
        {
            this.owner = owner;
            this.context = context;
            // Created unopened; getWord and getWordCount rely on open having succeeded first.
            decoder = new sldDecoder();
        }

        public final int getWordCount()
        {
            return decoder.getInfo().getNumberOfWords();
        }

        public final String getWord(int index)
        {
            String word = null;
            int point = 0;
            try {
                // The position argument is always 0. On either caught exception word stays null,
                // so callers get null instead of an exception.
                word = decoder.getWordByIndex(index, point);
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            } catch (sldExceptionInternal e) {
                e.printStackTrace();
            }
            return word;
        }

        public final void open(String location, String basePath, String baseId, sldTranslatorListener[] translators)
                throws sldExceptionResource, sldExceptionStr
        {
            if (location.startsWith("file://"))
            {
                decoder.open(basePath, baseId, translators, new sldPRCFile());
            } else {
                decoder.open(basePath, baseId, translators, new sldPRCJar(context));
            }
        }

        public final void close() throws sldExceptionResource {
            if (decoder != null) {
                decoder.close();
            }
        }
    }

    private void fillTranslators()
    {
        // One instance fills all three slots, so they share its state.
        TranslatorThisDay translator = new TranslatorThisDay(context);
        for (int i = 0; i < 3; ++i)
            translators[i] = translator;
    }

    public final String getWord(int index)
    {
        return pictureBase.getWord(index);
    }

    public final void close() throws sldExceptionResource {
        pictureBase.close();
        // After this, getWord, getWordCount and a second close throw NullPointerException.
        pictureBase = null;
    }

    public final int getWordCount()
    {
        return pictureBase.getWordCount();
    }

}
