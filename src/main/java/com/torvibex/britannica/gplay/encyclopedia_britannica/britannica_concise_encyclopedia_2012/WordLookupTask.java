/*
 * A Runnable that performs one lookup of a WordItem for GlobalResource. It first installs and
 * publishes a new TranslationProgress and cancels running translations. Unresolved items are then
 * translated through ClientState.translationOne and shown in the translate activity. Info items
 * have their info text requested from a brand dictionary, and all other items are translated by
 * index in their own dictionary. Engine resource errors, internal errors and null pointer
 * exceptions are printed and then swallowed.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.IBrandDictionary;
import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;

/**
 * Code executed in a look-up task
 */
final class WordLookupTask implements Runnable {

    final GlobalResource resource;
    final WordItem item;

    /**
     * @param resource parent {@link GlobalResource}
     * @param item the item to look up
     */
    WordLookupTask(final GlobalResource resource, final WordItem item) {
        this.resource = resource;
        this.item = item;
    }

    @Override
    public final void run() {
        // Each run installs a new progress object and publishes it before ClientState.cancelTranslations()
        // is called.
        resource.progress = new GlobalResource.TranslationProgress(resource);
        ClientState.notifyTranslationProgress(resource.progress);
        ClientState.cancelTranslations();
        try {
            if (item.isUnresolved()) {
                resource.getTranslateActivity().showTranslation(
                        ClientState.translationOne.translateWord(item)
                );
            } else {
                if (item.isInfo()) {
                    final Dictionary dictionary = resource.dictionaryFor(item);
                    final int infoId = item.getIndex();
                    // Info text is requested only when the engine dictionary implements
                    // IBrandDictionary; for any other dictionary an info item does nothing.
                    if (dictionary.dictionary instanceof IBrandDictionary) {
                        ((IBrandDictionary) dictionary.dictionary).getInfoText(infoId);
                    }
                } else {
                    final Dictionary dictionary = resource.dictionaryFor(item);
                    dictionary.translate(item.getIndex());
                }
            }
        }
        catch (sldExceptionResource e) {
            e.printStackTrace();
        } catch (sldExceptionInternal e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
