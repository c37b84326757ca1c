/*
 * Handles lookup messages for GlobalResource by their what code. Code 10 carries a WordItem in
 * msg.obj, which is added to history and shown. Code 11 looks up the bundle's word in the
 * dictionary given by dictId and keeps it only if it is found and unambiguous. Code 19 fetches an
 * entry by position and remembers it. Codes 1 and 18 are ignored, and all other codes go to the
 * base Handler.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for messages
 */
final class ResourceMessageHandler extends Handler {
    final GlobalResource resource;

    /**
     * @param resource the parent {@link GlobalResource}
     */
    ResourceMessageHandler(final GlobalResource resource) {
        this.resource = resource;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Both values are read for every message, even for codes that ignore them. A missing key
        // gives null for word and 0 for position.
        final String word = msg.getData().getString("word");
        final int entryID = msg.getData().getInt("position");

        switch (msg.what) {
            case 1:
            case 18:
                // Not handled here
                break;
            case 10:
                final WordItem foundWord = (WordItem) msg.obj;
                resource.getHistory().add(foundWord);
                GlobalResource.showWordItem(resource, foundWord);
                break;
            case 11:
                final Dictionary currentDictionary =
                        resource.engine.getDictionary(msg.getData().getInt("dictId"));
                // This is -1 when the key is absent, and the check below treats -1 as no position
                // given.
                int entryPosition = msg.getData().getInt("wordId", -1);

                if (currentDictionary != null) {
                    final WordItem item = currentDictionary.findItem(word, entryPosition, true);
                    // The item is dropped when it has no index and no morphology, or when no
                    // position was given and more than one entry matches. In that case pending
                    // messages 5 and 4 are removed instead of recording the item.
                    if ((item.getIndex() == -1 && item.getMorpho() == null) ||
                            (entryPosition == -1 && currentDictionary.countMatches(item) > 1)) {

                        removeMessages(5);
                        removeMessages(4);
                    } else {
                        // Add the word to the History and show it
                        resource.getHistory().add(item);
                        resource.rememberItem(item);
                    }
                }
                break;
            case 19:
                final Dictionary articleDictionary =
                        resource.engine.getDictionary(msg.getData().getInt("dictId"));
                if (articleDictionary != null) {
                    final WordItem item = articleDictionary.findItem(null, entryID, true);
                    resource.rememberItem(item);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
