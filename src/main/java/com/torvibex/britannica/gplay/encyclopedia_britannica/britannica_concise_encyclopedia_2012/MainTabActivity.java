/*
 * Hosts the main screen as an activity group: a TabHost with four tabs whose contents are child
 * activities, a SplitterLayout with left and right panes, a shake hook and the search dialog.
 * onCreate looks up the shared GlobalResource and its history and starts a StartupCheckTask, but
 * the layout is built only by initViews. initViews is reached through showKeyboardMessageOrInit,
 * or after the keyboard prompt returns with request code 3. onActivityResult routes results from
 * the download selection (1), the keyboard prompt (3) and request 100, and either finishes the
 * activity or restarts the startup task. Searches go through searchWord, which records history and
 * opens EncyclopediaListActivity through Utils.showInTabOrActivity; the static instance field and
 * the static tab fields in Utils are shared with other classes.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012.loadbase.DownloadUtils;

import java.util.ArrayList;
import java.util.Random;

public class MainTabActivity extends ActivityGroup implements View.OnClickListener
{
    /**
     * Replaced on every showSearchDialog call and null until the first one; searchWord passes
     * whichever field it holds to the keyboard manager to hide the keyboard.
     */
    public EditText             searchEditText;

    private TabHost             tabHost;
    /**
     * Wraps a ShakeEventListener bound to this activity; setupTabs registers it for the
     * accelerometer and onDestroy unregisters it.
     */
    private EventListener       sensorListener;
    private SensorManager       sensorManager;

    Context                     activityContext;
    /**
     * Kept between setTitles calls, so a null argument leaves the previous value in place; only
     * titleText is ever drawn.
     */
    private CharSequence        titleText         = "Britannica";
    private CharSequence        subtitleText      = "Britannica";
    private ImageButton         historyButton;
    GlobalResource              globalResource;
    private History             history;
    AlertDialog                 searchDialog;
    /**
     * Set to the newest instance in onCreate and never cleared in this class.
     */
    public static MainTabActivity   instance = null;

    public enum TabsName
    {
        encyclopedia, thisday, favorites, support
    }

    /**
     * Inflates R.layout.tab and gives its label the tab's string and a top icon; a null text and
     * an image of -1 mark the default case, which leaves the inflated label unchanged.
     */
    private View createTabIndicator(TabsName name)
    {
        View view = getLayoutInflater().inflate(R.layout.tab, null);
        String text = null;
        int image = -1;
        TextView textView = (TextView) view.findViewById(R.id.label);
        switch(name)
        {
            case encyclopedia:
            {
                text = getString(R.string.string_tab_mainpage);
                image = R.drawable.brit_tab_entry;
                break;
            }
            case thisday:
            {
                text = getString(R.string.string_tab_thisday);
                image = R.drawable.brit_tab_think_day;
                break;
            }
            case favorites:
            {
                text = getString(R.string.string_tab_favorites);
                image = R.drawable.brit_tab_favorites;
                break;
            }
            case support:
            {
                text = getString(R.string.string_tab_support);
                image = R.drawable.brit_tab_support;
                break;
            }
            default:
            {
                break;
            }
        }
        if(text != null)
            textView.setText(text);
        if(image != -1)
        {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(image), null, null);
            // In tab mode each indicator is at least six icon heights wide, so a 48 px icon gives
            // a 288 px minimum width.
            if(Utils.tabModeEnabled)
                view.setMinimumWidth(6 * getResources().getDrawable(image).getCurrent().getIntrinsicHeight());
        }
        return view;
    }

    /**
     * Creates the four specs in display order (encyclopedia, this day, favorites, support), stores
     * them in a fresh Utils.tabSpecs list, adds them to the host and then starts listening to the
     * accelerometer. It needs the tabHost set by initViews, and each call replaces Utils.tabSpecs
     * and registers the listener again.
     */
    private void setupTabs()
    {
        tabHost.setVisibility(View.VISIBLE);
        // The host must be set up with the local activity manager before tabs whose content is an
        // Intent can be added.
        tabHost.setup(getLocalActivityManager());
        Utils.tabSpecs = new ArrayList<TabHost.TabSpec>();
        TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.string_tab_mainpage));
        spec1.setIndicator(createTabIndicator(TabsName.encyclopedia));
        spec1.setContent(new Intent(this, BritannicActivity.class));
        Utils.tabSpecs.add(spec1);
        
        TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.string_tab_thisday));
        spec2.setIndicator(createTabIndicator(TabsName.thisday));
        spec2.setContent(new Intent(this, ThisDayActivity.class));
        Utils.tabSpecs.add(spec2);
        
        TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.string_tab_favorites));
        spec3.setIndicator(createTabIndicator(TabsName.favorites));
        spec3.setContent(new Intent(this, FavoritesActivity.class));
        Utils.tabSpecs.add(spec3);
        
        TabHost.TabSpec spec4 = tabHost.newTabSpec(getString(R.string.string_tab_support));
        spec4.setIndicator(createTabIndicator(TabsName.support));
        spec4.setContent(new Intent(this, AboutActivity.class));
        Utils.tabSpecs.add(spec4);
        
        
        for(TabHost.TabSpec spec : (ArrayList<TabHost.TabSpec>) Utils.tabSpecs)
        {
            tabHost.addTab(spec);
        }
        
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // find and observe your accelerometer
        sensorManager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
        sensorListener = EventListener.getInstance(new ShakeEventListener(this));
        // SENSOR_DELAY_UI requests a rate suited to UI work; onDestroy unregisters this same
        // listener for the same sensor.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_UI );
    }

    /**
     * Static, so once initViews sets it true it stays true for later instances of the activity as
     * well.
     */
    public static boolean isLayoutReady = false;
    SplitterLayout splitterLayout;
    public RelativeLayout contentLayout;

    /**
     * Configuration changes are handled in place. The splitter and the title padding are
     * recomputed once initViews has built them, and an open DialogUtils dialog is refreshed for
     * the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(splitterLayout != null)
        {
            splitterLayout.onConfigurationChanged(newConfig);

            adjustTitlePadding();
        }

        DialogUtils utils = DialogUtils.getInstance();
        if(utils != null && utils.isShowing())
        {
            utils.refresh();
        }
    }

    // Offers the virtual keyboard when it is enabled and not yet installed, otherwise builds the main layout
    static void showKeyboardMessageOrInit(MainTabActivity activity)
    {
        // The prompt appears only when the suggest_virtual_keyboard string is exactly "true", the
        // IME API is available, ClientState still allows the prompt and the keyboard package is
        // absent. Its answer returns as request code 3, and that branch of onActivityResult calls
        // initViews.
        if (activity.getString(R.string.suggest_virtual_keyboard).equals("true") && KeyboardManager.isImeApiAvailable()
                && ClientState.isShowLoadKeyboard() && !isPackageInstalled(activity, "com.slovoed.ime.softkeyboard"))
        {
            activity.startActivityForResult(new Intent(activity, IncomingMessageDialog.class), 3);
        }
        else
        {
            activity.initViews();
        }
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException for the name; flag 0
     * asks for no extra package details.
     */
    static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean found = true;
        try
        {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            found = false;
        }
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activityContext = this;
        instance = this;
        // This must come before any setContentView, and here that call happens only later, in
        // initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BritannicaApplication app = (BritannicaApplication)getApplicationContext();
        globalResource = app.getResourceFor(this);
        history = globalResource.getHistory();
        // This only starts the startup check, so tabHost, splitterLayout and contentLayout are
        // still null when onCreate returns.
        startLoadTask();
    }

    MainTabHandler shakeHandler = new MainTabHandler(MainTabActivity.this);

    /**
     * Builds the screen from tabs_layout: it flags the layout as ready, sizes the splitter panes,
     * picks the tablet or phone arrangement, then creates the tabs and pads the title. A second
     * call inflates the layout again and repeats setupTabs.
     */
    final void initViews()
    {
        isLayoutReady = true;
            setContentView(R.layout.tabs_layout);
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
            // This must be set before setupTabs, because createTabIndicator reads Utils.tabModeEnabled
            // to size the indicators.
            Utils.tabModeEnabled = isTablet();

            contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
            splitterLayout = (SplitterLayout) findViewById(R.id.splitter_layout);
            splitterLayout.leftView = splitterLayout.findViewById(R.id.left_part);
            splitterLayout.rightView = splitterLayout.findViewById(R.id.right_part);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splitterLayout.leftView.getLayoutParams();
            // The left pane starts 300 px wide, and the right pane is anchored to its right edge
            // below.
            params.width =300;
            splitterLayout.leftView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) splitterLayout.rightView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, splitterLayout.leftView.getId());
            splitterLayout.rightView.setLayoutParams(params);
            splitterLayout.rightView.setPadding(4, 0, 0, 0);
            splitterLayout.rightView.setBackgroundColor(Color.GRAY);

            // The splitter is built on the left view and targets the layout; calling bringToFront
            // after addView draws it above both panes.
            splitterLayout.splitter = new SplitterLayout.Splitter(splitterLayout, splitterLayout, splitterLayout.leftView);
            splitterLayout.splitter.setTarget(splitterLayout);
            splitterLayout.addView(splitterLayout.splitter);
            splitterLayout.splitter.bringToFront();

            if(Utils.tabModeEnabled)
            {
                // Tablet mode sets up a second TabHost in the content area and publishes both
                // hosts through Utils. It then opens BritannicActivity in the second host and
                // shows the content area beside the tabs.
                TabHost tabHost = (TabHost) findViewById(R.id.content_tabhost);
                tabHost.setup(getLocalActivityManager());
                Utils.translationTabHost = tabHost;
                Utils.mainTabHost = (TabHost) findViewById(android.R.id.tabhost);

                TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
                ViewGroup.LayoutParams layoutParams = tabWidget.getLayoutParams();
                // With a wrap-content width, the tab strip is only as wide as its indicators,
                // which createTabIndicator made at least six icon heights each.
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabWidget.setLayoutParams(layoutParams);
                
                Utils.showInTranslationTab(this, new Intent(this, BritannicActivity.class));
                splitterLayout.expand ();
                contentLayout.setVisibility( View.VISIBLE );
            }
            else
            {
                // Phone mode hides the content area and leaves only the tabs visible.
                splitterLayout.refreshLayout ();
                contentLayout.setVisibility( View.GONE );
            }

        splitterLayout.refreshLayout ();
        // setupTabs relies on the tabHost and Utils.tabModeEnabled set above, and
        // adjustTitlePadding needs the title view from the layout just inflated.
        setupTabs();
        adjustTitlePadding();
    }

    // Either hands the download over to an external intent or lets the user pick the bases to download
    static void startBaseDownload(MainTabActivity activity)
    {
        // An external download hands off to another app and closes this activity. Otherwise
        // DownloadSelectedActivity answers with request code 1, which onActivityResult turns into
        // either finishing or a new startup check.
        if (DownloadUtils.isExternalDownload())
        {
            activity.startActivity(DownloadUtils.getDownloadIntent(activity));
            activity.finish();
        }
        else
        {
            activity.startActivityForResult(new Intent(activity, DownloadSelectedActivity.class), 1);
        }
    }

    /**
     * Treats a screen with a diagonal of at least 6 inches as a tablet, dividing pixels by
     * physical dpi on each axis. Example: 1280x800 px at 213 dpi gives 6.01 by 3.76 inches, about
     * 7.09 inches diagonal, so the result is true; any exception leaves it false.
     */
    private boolean isTablet()
    {
        boolean tablet = false;

        double screenInches = 0;

        try
        {
            DisplayMetrics dm = getResources ().getDisplayMetrics ();
            float x = dm.widthPixels/dm.xdpi;
            float y = dm.heightPixels/dm.ydpi;
            screenInches = Math.sqrt (Math.pow (x, 2) + Math.pow (y, 2));

            if ( screenInches >= 6.0 )
                tablet = true;
        }
        catch ( Throwable t )
        {
        }

        return tablet;
    }

    /**
     * Pads the window's title view in pixels, with the values chosen by the screen width in dp.
     * Example: 1920 px at density 2.0 is 960 dp, under 1000, so the left padding is 170; at
     * density 1.5 the width is 1280 dp and gets 284 on both sides.
     */
    private void adjustTitlePadding ()
    {
        DisplayMetrics metrics = getResources ().getDisplayMetrics ();
        float dpWidth = metrics.widthPixels / metrics.density;

        TextView title = ( TextView ) findViewById (R.id.title);
        if ( dpWidth < 1000 )
            title.setPadding(170,0,284,0);
        else
            title.setPadding(284,0,284,0);
    }

    // Opens a randomly chosen article of the dictionary
    static void openRandomArticle(MainTabActivity activity)
    {
        // The remainder of a random int lies between -(count-1) and count-1, so its absolute value
        // is a valid index from 0 to count-1. A dictionary with zero words makes the remainder
        // throw ArithmeticException.
        Dictionary dictionary = activity.globalResource.getDictionary();
        Random random = new Random();
        int count = dictionary.getWordCount();
        WordItem item = dictionary.findItem(null, Math.abs(random.nextInt() % count), false);
        Utils.openItemInTranslator(activity, item);
        // Tablet mode also searches the text before the first tab character without adding it to
        // history, so an item text of "Paris\tFrance" searches "Paris".
        if (Utils.tabModeEnabled)
        {
            activity.searchWord(item.getText().split("\t")[0], false, false);
        }
    }

    // A shake was felt; the handler opens the random article.
    final void handleShake()
    {
        shakeHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Preferences are saved only after the engine has loaded, so a pause during startup saves
        // nothing.
        if(globalResource != null && globalResource.isEngineLoaded())
            globalResource.savePreferences();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Stays false for results that should rerun the startup check and is set true where the
        // activity must close instead.
        boolean resourceWasLost = false;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // returned from the base download selection
            case 1:
            {
                switch (resultCode)
                {
                    // Result 2 without a word base closes the activity; any other result from the
                    // selection, such as 0, breaks out and reruns the startup task.
                    case 2:
                    {
                        if(!ClientState.isWordBase())
                            resourceWasLost = true;
                    }
                    break;
                    default:
                    {
                    }
                }
            }
            break;
            // returned from the virtual keyboard message
            case 3:
            {
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                    {
                        // On RESULT_OK, the dialog's extra decides whether the keyboard prompt is
                        // shown again, defaulting to true; data must be non-null here.
                        boolean showKeyboard = data.getBooleanExtra( "showMessageVirtualKeyboard", true );
                        ClientState.setShowLoadKeyboard(showKeyboard);
                        break;
                    }
                    default:
                    {
                    }
                }
                // The views are built whatever the result, and the return skips the startup task.
                initViews();
            }
            return;
            case 100:
            {
                // Result 100 goes to Utils and also returns without restarting the startup task.
                Utils.handleActivityResult(this, resultCode, data);
            }
            return;
            default:
            {
                // Any unknown request code closes the activity.
                resourceWasLost = true;
            }
        }

        if (resourceWasLost)
        {
            finish();
        }
        else
        {
            startLoadTask();
        }
    }

    private void startLoadTask()
    {
        // Each call starts a new StartupCheckTask; this runs from onCreate and after results of
        // the download selection.
        new StartupCheckTask(this).execute(new Void[0]);
    }

    public final void searchFromField(EditText et, boolean highlightResults)
    {
        searchWord( et.getText().toString(), highlightResults, true);
    }

    /**
     * Null arguments keep the current values. Only the title is drawn, and it is looked up inside
     * contentLayout, so initViews must have run first.
     */
    public final void setTitles(CharSequence title, CharSequence subtitle  )
    {
        if(title != null)
            this.titleText = title;

        if(subtitle != null)
            this.subtitleText = subtitle;
        ((TextView) contentLayout.findViewById(R.id.title)).setText(titleText);
    }

    /**
     * Takes resource ids, where null means keep the current text, and forwards both resolved
     * strings to setTitles.
     */
    public final void setTitleResources(Integer titleResId, Integer subtitleResId)
    {
        if(titleResId != null)
            titleText = activityContext.getResources().getString(titleResId);
        if(subtitleResId != null)
            subtitleText = activityContext.getResources().getString(subtitleResId);
        setTitles(titleText, subtitleText);
    }

    /**
     * Each call replaces searchEditText. The history button is shown only when history is not empty,
     * and the search button is enabled only for non-empty initial text.
     */
    public final void showSearchDialog(String initialText)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.search_dialog_title);
        View search = getLayoutInflater().inflate(R.layout.search_dialog_layout, null);
        this.searchEditText =  (EditText) search.findViewById(R.id.search_edit_text);
        searchEditText.setText(initialText);
        // initialText must be non-null, and the cursor is placed at its end.
        searchEditText.setSelection(initialText.length());
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        CheckBox highlight = (CheckBox) search.findViewById(R.id.highlightCheckbox);
        // The keyboard layout follows the language code of the loaded dictionary.
        new KeyboardManager(this).applyKeyboardLayout(searchEditText, globalResource.getDictionary().dictionary.getInfo().getLanguageCode());
        historyButton = (ImageButton) search.findViewById(R.id.clear_button);
        historyButton.setVisibility(globalResource.getHistory().size() > 0 ? View.VISIBLE : View.GONE);
        historyButton.setOnClickListener(new OpenHistoryClickListener(this));
        dialog.setView(search);
        dialog.setPositiveButton(R.string.search_dialog_title, new CheckboxConfirmListener(this, highlight));
        dialog.setNegativeButton(R.string.string_cancel, new SearchInputCancelListener(this));
        searchDialog = dialog.create();
        searchDialog.show();
        searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(initialText.length() > 0);
    }

    public final void searchWord(String text, boolean highlightResults, boolean addToHistory)
    {
        // Only searches asked to go into history and with non-blank text are added to it.
        if (addToHistory && !text.trim().equals(""))
        {
            final WordItem item = new WordItem();
            item.setText(text);
            history.add(item);
        }
        // Removes commas, periods, parentheses, slashes and colons anywhere in the text, so "Paris
        // (city)." becomes "Paris city"; history keeps the unstripped text.
        final String searchText = text.replaceAll( "[,.)(/:]*", "");
        final KeyboardManager keyboardManager = new KeyboardManager(this);
        keyboardManager.hideKeyboard(searchEditText);
        final Intent intent = new Intent(this, EncyclopediaListActivity.class).putExtra("word", searchText).putExtra("highligh", highlightResults).putExtra("showEncyclopediaList", true).putExtra("showLeftPanel", true);
        Utils.showInTabOrActivity(this, intent, false, 0);
    }

	@Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
		// Ids 11 and 12 are matched again in onOptionsItemSelected and onPrepareOptionsMenu.
		menu.add( 0, 11, 0, R.string.menu_options0 ).setIcon( R.drawable.ic_search_app );
		menu.add( 0, 12, 0, R.string.string_menu_register ).setIcon( R.drawable.menu_icon_donate );

        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case 11: 
            {
                // Item 11 attaches this activity to the DialogUtils singleton and then builds its
                // input dialog.
                DialogUtils utils = DialogUtils.getInstance();
                utils.attachActivity( this );
                utils.buildInputDialog();
                break;
            }
            case 12: 
            {
                // Opens the registration URI from Utils in whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Utils.getRegisterUri(this));
                startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
		boolean b1 = Utils.isRegisterVisible(this);
        boolean b2 = Utils.isRegistrationAvailable(this);
    	// Item 12 follows isRegisterVisible; item 11 shows only while registration is available
    	// and the client is not yet registered.
    	menu.findItem( 12 ).setVisible(b1);
        menu.findItem( 11 ).setVisible(b2 && !ClientState.isRegistered());
    	
        return super.onPrepareOptionsMenu( menu );
    }

	@Override
	public void onClick(View v) 
	{
		// Only the search button is handled, and it opens the dialog with empty text.
		int id = v.getId();
		switch ( id ) 
		{
			case R.id.btn_search:
			{
                showSearchDialog("");
				break;
			}
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// sensorManager is null if setupTabs never ran, for example when the activity closed
		// before initViews.
		if( sensorManager != null )
			sensorManager.unregisterListener( sensorListener, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ) );

		// ResourceServer.stopAll runs on every destroy, whether or not the views were built.
		ResourceServer.stopAll();
	}
}
