/*
 * Shows a short list of linked words: one from the image base when there is one, followed by two
 * random dictionary entries. The chosen indices go into the static list shownIndices, so every
 * later instance in the same process shows the same words. appendLink turns each word into a
 * clickable DictionaryLinkSpan and records its dictionary index in indexByWord, with -1 for the
 * image word. Orientation is tracked: a change noticed at onResume sends message 1 to the
 * PeriodicTickHandler, while onPause and onConfigurationChanged remove any pending message 1.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slovoed.engine.sldExceptionInternal;
import com.slovoed.engine.sldExceptionResource;
import com.slovoed.engine.sldStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class BritannicActivity extends Activity {
	
	private Title titleBar;
	private int orientation;
	private TextView wordsView;
	private TextView titleText;
	private ImageView leftImage;
	private ImageView rightImage;
	private History history;
	/**
	 * Holds boxed Integers. Slot 0 is the image-base index and slots 1 and 2 are dictionary
	 * indices, and each slot is filled only once per process.
	 */
	private static ArrayList shownIndices = new ArrayList();
	Handler handler = new PeriodicTickHandler(this);
	GlobalResource globalResource;
    /**
     * Keys are the shortened words as displayed. If the same word appears twice, the later index
     * replaces the earlier one.
     */
    HashMap indexByWord = new HashMap(3);
    private Context activityContext;

    
    /**
     * A null word adds nothing, not even a separator. A newline goes only between entries. The
     * span covers the word just appended: after "ab", appending "cd" gives "ab\ncd" with the span
     * running from 3 to 5.
     */
    private void appendLink(SpannableStringBuilder text, String word, int index) {
	if (word != null) {
	    if (text.length() != 0)
		text.append("\n");
	    // The word is shortened before it is stored and spanned, so the map key, the span's word
	    // and the visible text all match.
	    word = NavigationState.getPart(word, true);
	    indexByWord.put(word, index);
	    text.append(word);
	    text.setSpan(new DictionaryLinkSpan(this, word), text.length() - word.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
    }

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Storing the new orientation here means onResume will not treat this change as still
		// pending.
		orientation = newConfig.orientation;
		handler.removeMessages(1);
	}
	@Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.britannic);
        
        wordsView = (TextView) findViewById(R.id.daily_news);
        leftImage = (ImageView) findViewById(R.id.daily_image_left);
        rightImage = (ImageView) findViewById(R.id.daily_image_right);
        this.titleText = (TextView)findViewById(R.id.daily_title);

        PhoneticRenderer.getInstance().applyTypeface(this.wordsView);
        
        orientation = getResources().getConfiguration().orientation;
        titleBar = new Title(this);
        titleBar.getSearchButton().setOnClickListener(MainTabActivity.instance);
        titleBar.setText(R.string.label_britannic);
        MainTabActivity.instance.setTitleResources(R.string.label_britannic, null);
        globalResource = ((BritannicaApplication) getApplicationContext()).getResourceFor(this);
        history = globalResource.getHistory();

        Dictionary dictionary = globalResource.getDictionary();
        Random rnd = new Random();

        int wordCount = dictionary.getWordCount();

		SpannableStringBuilder words = new SpannableStringBuilder();
		
		// choose daily word from the image base, kept at index 0
		ImageBase imageBase = globalResource.getImageBase();
		String todayWord;
		if (imageBase == null) {
			todayWord = null;
		}
		else {
			Random imageRnd = new Random();
			int imageCount = imageBase.getWordCount();
			int imageIndex;
			// On the first visit in the process, a random image index is drawn and stored in slot
			// 0; later visits reuse it. nextInt throws IllegalArgumentException if imageCount is
			// zero.
			if (shownIndices.size() == 0) {
				imageIndex = imageRnd.nextInt(imageCount);
				shownIndices.add(imageIndex);
			}
			else {
				imageIndex = ((Integer) shownIndices.get(0)).intValue();
			}
			todayWord = imageBase.getWord(imageIndex);
		}
		// Index -1 marks the image-base word, which is not a dictionary index.
		appendLink(words, todayWord, -1);
		// The two dictionary indices are drawn once and then reused; without an image base slot 0
		// is drawn as well and not read. nextInt requires wordCount above zero.
		if (shownIndices.size() < 3) {
		    for (int i = shownIndices.size(); i < 3; ++i)
		    	shownIndices.add(rnd.nextInt(wordCount));
		}
		// Only slots 1 and 2 are read. When there was an image pick, the fill above went from size
		// 1 up to 3; without one it went from 0 to 3.
		for (int i = 1; i < 3; ++i) {
		    int index = ((Integer) shownIndices.get(i)).intValue();
		    char[] copy;
		    try {
			copy = dictionary.getWordChars(index);
			// Only the first strWLen(copy) characters of the returned array form the word. If the
			// engine throws, that word is skipped and the list is simply shorter.
			appendLink(words, new String(copy, 0, sldStr.strWLen(copy)), index);
		    }
		    catch (sldExceptionResource never) {
		    }
		    catch (sldExceptionInternal never) {
		    }
		}
		wordsView.setText(words);
		// Without LinkMovementMethod, the spans in the text view would not receive clicks.
		wordsView.setMovementMethod(LinkMovementMethod.getInstance());
		
		// In tab mode, the word container gets FrameLayout parameters with center gravity, which
		// presumes its parent is a FrameLayout.
		if(Utils.tabModeEnabled){
			LinearLayout container = (LinearLayout) findViewById(R.id.words_container);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			container.setLayoutParams(params);
		}
        activityContext = this;
    }

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This catches an orientation change that happened while the activity was not receiving
		// configuration callbacks, and sends message 1 once.
		if(getResources().getConfiguration().orientation != orientation){
			handler.sendEmptyMessage(1);
		}
	}
	

}
