package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;

public class Translation$MetaHandler implements IMetaHandler {

	private HashMap tags;
	private StringBuilder out;
	private int blockIndex;
	final Translation translation;

	public Translation$MetaHandler(Translation translation, StringBuilder out, int blockIndex) {
		this.translation = translation;
		tags = new HashMap();
		tags.put("label", "a");
		tags.put("link", "a");
		tags.put("table", "table");
		tags.put("img", "img");
		tags.put("row", "tr");
		tags.put("cell", "td");
		this.out = out;
		this.blockIndex = blockIndex;		
	}

	@Override
	public final void handleMeta(String name) {
		translation.inMeta = false;
		if (translation.getMode() == 1) {
			if (name.equalsIgnoreCase("row")
					|| name.equalsIgnoreCase("cell")) {
				return;
			} else if (name.equalsIgnoreCase("table")) {
				Translation.tableProvider.getCurrentTable().lastBlock = blockIndex;
				translation.inTable = false;
			}				
		}
		// A cell swallowed by a pending rowspan opened no tag, so its close is skipped once.
		if (Translation.tableProvider.skipNextClose) {
			Translation.tableProvider.skipNextClose = false;
			return;
		}
		String s = (String)tags.get(name.toLowerCase(Locale.ENGLISH));
		// Names without a mapping are closed with their own name.
		out.append("</").append(s == null ? name : s).append('>');
	}

	@Override
	public final void handleMetaParams(String name,
			HashMap params) {
		translation.inMeta = true;
		String link = (String)params.get("link");
		String label = (String)params.get("label");
		String dir = (String)params.get("dir");

		if (name.equalsIgnoreCase("link")) {
			if(link.equalsIgnoreCase(NavigationState.getPart(ClientState.getCurrentWordItem().getText(), true)))
			{
				out.append("<a href=\"#" + label + "\">");
			}
			else
			{
				int dictId = 0;
				
				try
				{
					// A missing, "0" or "2" dir uses the current word's direction; other values
					// use the dictionary's. If the lookup throws a NullPointerException, the
					// word's direction is used.
					if(dir == null || dir.equals("0") || dir.equals("2"))
						dictId = ClientState.getCurrentWordItem().getGroupIndex();
					else
						dictId = translation.getCurrentDictionary().dictId;
				}
				catch(NullPointerException e)
				{
					dictId = ClientState.getCurrentWordItem().getGroupIndex();					
				}
				out.append("<a onClick=\"javascript: window.location='");
				Uri uri;
				
				if(dir != null && (dir.equals("2") || dir.equals("3")))					
				{						
					uri = Utils.buildUri("info", dictId, label, link);						
				}
				else 
					uri = Utils.buildUri("link", dictId, label, link);					
				out.append(uri);		
				out.append("'\">");
			}
		} else if (name.equalsIgnoreCase("label")) {
			out.append("<a name=\"" + label + "\">");
		} else if (name.equalsIgnoreCase("table")) {
			if(translation.getMode() == 1)
			{
				// Article mode shows only a link to the full table, and inTable keeps its text out
				// of the article.
				translation.inTable = true;
				out.append("<a onClick=\"javascript: window.location='");
				out.append(Translation.tableLink("table", new TranslationUtils.Table(
						blockIndex)));
				out.append("'\">");
				out.append(
						"<U><font color=\"#00008B\">"
								+ translation.getContext().getString(
										R.string.view_big_table)
								+ "<BR></font></U> ").append("</a>");				
			}
			else {
				out.append("<table width=100% border=1 cellpadding=1 cellspacing=0 rules=all frame=box bordercolor=gray>");
			}
		} else if (name.equalsIgnoreCase("row")) {
			translation.cellColumn = 0;
			Translation.tableProvider.getCurrentTable().skipCount = 0;
			if (translation.getMode() == 2) {
				out.append("<tr>");
			}
		}
		else if (name.equalsIgnoreCase("cell")) {
			String width = (String)params.get("width");
			String rowspanAttr = (String)params.get("rowspan");
			
			// Widths add up to a column position; for cells of 30% and 70%, cellColumn becomes 30,
			// then 100. A cell without width fails here.
			translation.cellColumn += Integer.valueOf(
					width.replace("%", "")).intValue();				
			
			int colspan = Translation.tableProvider.reserveSlots(translation.cellColumn);
			TranslationUtils.Table current = Translation.tableProvider.getCurrentTable();
			int remainingRows = current.entries.containsKey(translation.cellColumn) ? (Integer) current.entries.get(translation.cellColumn) : 0;
			// Each row covered by an earlier rowspan counts the column's remaining rows down by
			// one and emits no cell.
			if (remainingRows > 0) {					
				Translation.tableProvider.getCurrentTable().putEntry(translation.cellColumn, remainingRows-1);
				Translation.tableProvider.skipNextClose = true;
				return;
			}
			String s = "td";
			// A cell spanning the full width is a header.
			if (Integer.valueOf(width.replace("%", "")).intValue() == 100) {
				s = "th";
			}			
			if (translation.getMode() == 1) {
				Translation.tableProvider.getCurrentTable().keys.add(
						translation.cellColumn);
			} else {
				out.append("<" + s + " width=\"" +width+ "\" ");
				int rowspan;
				if(rowspanAttr != null) {
					rowspan = Integer.parseInt(rowspanAttr);
					// The attribute counts extra rows, so rowspan 2 is written as 3.
					out.append("rowspan=\"" + (rowspan + 1) + "\" ");
					Translation.tableProvider.getCurrentTable().putEntry(translation.cellColumn, rowspan);
				}
				if (colspan > 1) {
					out.append(" colspan=" + colspan);
				}
				out.append(">");
			}
		} else if (name.equalsIgnoreCase("img")) {
			String url = (String)params.get("url");				
			String id = (String)params.get("id");
			String imageUrl = translation.resolveImage(url, id);
			Uri uri = Uri.parse(imageUrl);
			
			out.append("<img "+ "style='max-width: 90%;' src=\"")
			.append(new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString());
			out.append("\" onClick=\"javascript: window.location='");
			out.append(imageUrl);
			out.append("'\">");
		}
	}
}
