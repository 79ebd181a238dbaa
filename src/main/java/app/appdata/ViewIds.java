/*
 * Mirrors seventeen view ids from R as public static int constants. Each field holds the value of
 * the R.id of the same name, so a lookup through either one finds the same view.
 */
package app.appdata;

import com.ixritro.quotes.manchimatalu.R;

/**
 * The ids of the views that the activities look up.
 */
public final class ViewIds {
	/**
	 * The first seven are looked up on the home screen. The tests click the first five buttons and
	 * moreapps there, and read the app list.
	 */
	public static final int quotesbtn = R.id.quotesbtn;
	public static final int favequotesbtn = R.id.favequotesbtn;
	public static final int rateitbtn = R.id.rateitbtn;
	public static final int tellafriendbtn = R.id.tellafriendbtn;
	public static final int commentbtn = R.id.commentbtn;
	public static final int moreapps = R.id.moreapps;
	public static final int apps1RecyclerView = R.id.apps1RecyclerView;
	public static final int adView = R.id.adView;
	/**
	 * titletxt through sharebtn belong to the quote pager screen, and emailedit through display to
	 * the comment screen, as the tests look them up.
	 */
	public static final int titletxt = R.id.titletxt;
	public static final int view_pager = R.id.view_pager;
	public static final int prevbtn = R.id.prevbtn;
	public static final int nextbtn = R.id.nextbtn;
	public static final int sharebtn = R.id.sharebtn;
	public static final int emailedit = R.id.emailedit;
	public static final int feedbackedit = R.id.feedbackedit;
	public static final int submit = R.id.submit;
	public static final int display = R.id.display;
}
