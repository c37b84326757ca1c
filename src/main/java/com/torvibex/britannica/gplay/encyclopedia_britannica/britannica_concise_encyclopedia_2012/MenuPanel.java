/*
 * A LinearLayout that turns the entries of the menu_items XML into a row of image buttons.
 * inflateMenuItems parses that XML and creates one button per item tag from its icon and id. It
 * wires each button to a MenuItemClickListener for the given activity and records it in itemViews
 * by id, where getItemView later looks it up. addButton appends extra buttons built the same way
 * but not recorded by id, and FakeMenuItem is a MenuItem that carries only an item id.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuPanel extends LinearLayout
{
	/**
	 * Created by inflateMenuItems and null before it runs, so getItemView must not be called
	 * earlier.
	 */
	private HashMap itemViews;

    public MenuPanel( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

    /**
     * Only getItemId returns real data; every other getter returns null, 0 or false. Every setter
     * does nothing and returns null or void, so setter calls cannot be chained.
     */
    public static class FakeMenuItem implements MenuItem
    {
    	private int itemId;
        final MenuPanel panel;

        public FakeMenuItem( MenuPanel panel, int itemId ) {
			this.panel = panel;
			this.itemId = itemId;
		}
    	
    	@Override
    	public char getAlphabeticShortcut() {
    		return 0;
    	}

    	@Override
    	public int getGroupId() {
    		return 0;
    	}

    	@Override
    	public Drawable getIcon() {
    		return null;
    	}

    	@Override
    	public Intent getIntent() {
    		return null;
    	}

    	@Override
    	public int getItemId() {
    		return this.itemId;
    	}

    	@Override
    	public ContextMenu.ContextMenuInfo getMenuInfo() {
    		return null;
    	}

    	@Override
    	public char getNumericShortcut() {
    		return 0;
    	}

    	@Override
    	public int getOrder() {
    		return 0;
    	}

    	@Override
    	public SubMenu getSubMenu() {
    		return null;
    	}

    	@Override
    	public CharSequence getTitle() {
    		return null;
    	}

    	@Override
    	public CharSequence getTitleCondensed() {
    		return null;
    	}

    	@Override
    	public boolean hasSubMenu() {
    		return false;
    	}

    	@Override
    	public boolean isCheckable() {
    		return false;
    	}

    	@Override
    	public boolean isChecked() {
    		return false;
    	}

    	@Override
    	public boolean isEnabled() {
    		return false;
    	}

    	@Override
    	public boolean isVisible() {
    		return false;
    	}

    	@Override
    	public MenuItem setAlphabeticShortcut( char alphaChar ) {
    		return null;
    	}

    	@Override
    	public MenuItem setCheckable(boolean checkable) {
    		return null;
    	}

    	@Override
    	public MenuItem setChecked(boolean checked) {
    		return null;
    	}

    	@Override
    	public MenuItem setEnabled(boolean enabled) {
    		return null;
    	}

    	@Override
    	public MenuItem setIcon( int iconRes ) {
    		return null;
    	}

    	@Override
    	public MenuItem setIcon(Drawable icon) {
    		return null;
    	}

    	@Override
    	public MenuItem setIntent(Intent intent) {
    		return null;
    	}

    	@Override
    	public MenuItem setNumericShortcut( char numericChar ) {
    		return null;
    	}

    	@Override
    	public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
    		return null;
    	}

    	@Override
    	public MenuItem setShortcut( char numericChar, char alphaChar ) {
    		return null;
    	}

    	@Override
    	public MenuItem setTitle( int title ) {
    		return null;
    	}

    	@Override
    	public MenuItem setTitle( CharSequence title ) {
    		return null;
    	}

    	@Override
    	public MenuItem setTitleCondensed( CharSequence title ) {
    		return null;
    	}

    	@Override
    	public MenuItem setVisible(boolean visible) {
    		return null;
    	}

    	@Override
    	public void setShowAsAction(int actionEnum) {
    	}

    	@Override
    	public MenuItem setShowAsActionFlags(int actionEnum) {
    		return null;
    	}

    	@Override
    	public MenuItem setActionView(View view) {
    		return null;
    	}

    	@Override
    	public MenuItem setActionView(int resId) {
    		return null;
    	}

    	@Override
    	public View getActionView() {
    		return null;
    	}

    	@Override
    	public MenuItem setActionProvider(ActionProvider actionProvider) {
    		return null;
    	}

    	@Override
    	public ActionProvider getActionProvider() {
    		return null;
    	}

    	@Override
    	public boolean expandActionView() {
    		return false;
    	}

    	@Override
    	public boolean collapseActionView() {
    		return false;
    	}

    	@Override
    	public boolean isActionViewExpanded() {
    		return false;
    	}

    	@Override
    	public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) {
    		return null;
    	}

    }

    /**
     * Builds a button with the shared item background, a fixed 56 by 48 px size and 12/8 px
     * padding, appends it after the existing children and returns it. It is not entered in
     * itemViews, so getItemView cannot find it.
     */
    public final View addButton( Drawable drawable, View.OnClickListener clickListener ) {
    	ImageButton ib = new ImageButton( getContext() );

    	ib.setBackgroundDrawable( getResources().getDrawable( R.drawable.item_button_bg ) );
    	ib.setImageDrawable( drawable );
		LayoutParams params = new LayoutParams( 56, 48 );
		ib.setLayoutParams( params );
		ib.setPadding( 12, 8, 12, 8 );
		ib.setOnClickListener( clickListener );
		this.addView( ib );
    	
    	return ib;
    }
    
    /**
     * Looks the id up in itemViews; an id with no button yields a new View that is not attached to
     * this panel, rather than null.
     */
    public final View getItemView( int id ) {
    	View result = ( View ) this.itemViews.get( id );
    	
    	return result == null ? new View( null ) : result;
    }
    
    /**
     * Walks the XML events to the end, and each item start tag reads the android title, id and
     * icon resource values and adds a button, so buttons appear in document order. A parse or read
     * error stops the walk and keeps the buttons already added, and the parser is closed
     * afterwards.
     */
    public final void inflateMenuItems( Activity activity ) {
    	String tagName = null;
    	int titleResId = 0;
    	int iconResId = 0;
    	Drawable imageDrawable = null;
    	
    	XmlResourceParser parser = this.getResources().getXml( R.xml.menu_items );
    	MenuItemClickListener listener;
    	
    	this.itemViews = new HashMap();
		try 
		{
	    	while ( parser.next() != XmlPullParser.END_DOCUMENT ) 
	    	{
	    		int eventType = parser.getEventType();
	    		
	    		if ( eventType == XmlPullParser.START_TAG ) 
	    		{
		    		tagName = parser.getName();
		    		if ( "item".equals( tagName ) )
		    		{
		    			parser.getAttributeCount();
		    			
		    			titleResId = 
		    					parser.getAttributeResourceValue( "http://schemas.android.com/apk/res/android",
		    							"title", 0 );
		    			
		    			int id = parser.getAttributeResourceValue( "http://schemas.android.com/apk/res/android",
	    							"id", 0 );
		    			
		    			iconResId = 
		    					parser.getAttributeResourceValue( "http://schemas.android.com/apk/res/android",
		    							"icon", 0 );
		    			
		    			getResources().getString( titleResId );
		    			imageDrawable = getResources().getDrawable( iconResId );
		    			
		    			ImageButton ib = new ImageButton( getContext() );

		    			ib.setBackgroundDrawable( this.getResources().getDrawable( R.drawable.item_button_bg ) );
		    			ib.setImageDrawable( imageDrawable );
		    			LayoutParams params = new LayoutParams( 56, 48 );
		    			ib.setPadding( 12, 8, 12, 8 );
		    		    
		    			ib.setLayoutParams( params );
		    		    
		    		    // Each button gets its own listener carrying the activity and that item's
		    		    // id.
		    		    listener = new MenuItemClickListener( this, activity, id );
		    		    
		    		    ib.setOnClickListener( listener );
		    			
		    			this.addView( ib );
		    			// Keyed by the item's id resource, so two items with the same id leave
		    			// only the later button in the map, though both stay in the panel.
		    			this.itemViews.put( id, ib );
		    		}
	    		}
	    	}
		} 
		catch ( XmlPullParserException e ) 
		{} 
		catch ( IOException e )
		{}
		
		parser.close();
    }
    
}
