/*
 * A ListView with a load-more footer for paged lists. The footer has a loading section, a no-more
 * section and a retry button wired to PagerRetryListener, and scroll events go to
 * PagerScrollListener. showLoading, showNoMore and hideFooter switch between these footer states.
 * They also write the package-visible flags, which are kept beside the page counter and the
 * load-more listener.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalleria.R;

public class PagerListView extends ListView
{
	public PagerListView( Context context, AttributeSet attrs )
	{
		super( context, attrs, android.R.attr.listViewStyle );

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with a null parent so that the same footer instance can be removed and added
		// again.
		footerView = inflater.inflate( R.layout.loadmore, null );
		loadingLayout = (LinearLayout) footerView.findViewById( R.id.loading );
		noMoreLayout = (LinearLayout) footerView.findViewById( R.id.nomore );

		Button retry =  (Button)footerView.findViewById( R.id.retry );
		retry.setOnClickListener( new PagerRetryListener( this ) );
		this.setFooterDividersEnabled( false );
		addFooterView( footerView );
		footerShown = true;

        this.setOnScrollListener( new PagerScrollListener( this ) );
	}

	public final void showLoading( )
	{
		footerShown = true;
		exhausted = false;
		// After hideFooter removed the footer, this re-adds it without resetting its sections, so
		// they show whatever was last visible.
		if ( getFooterViewsCount( ) > 0 )
		{
			loadingLayout.setVisibility( View.VISIBLE );
			noMoreLayout.setVisibility( View.GONE );
		}
		else
		{
			addFooterView( footerView );
		}
	}

	public final void setLoadMoreListener( OnClickListener listener )
	{
		loadMoreListener = listener;
		footerShown = true;
		loading = false;
	}

	public final void hideFooter( )
	{
		footerShown = false;
		if ( getFooterViewsCount( ) > 0 )
			removeFooterView( footerView );
	}

	public final void showNoMore( )
	{
		// Marks loading true and leaves exhausted unchanged.
		loading = true;
		footerShown = false;
		loadingLayout.setVisibility( View.GONE );
		noMoreLayout.setVisibility( View.VISIBLE );
	}

	int                  page  = 1;
	private int			 state = OnScrollListener.SCROLL_STATE_IDLE;

	private View         footerView;
	boolean              footerShown  = false;
	boolean              loading      = false;
	boolean              exhausted    = false;

	LinearLayout         loadingLayout;
	LinearLayout         noMoreLayout;

	OnClickListener      loadMoreListener;

	@Override
	public void setAdapter( ListAdapter adapter )
	{
		super.setAdapter( adapter );

		// Setting an adapter re-adds a removed footer and always resets it to the loading section.
		if ( getFooterViewsCount( ) <= 0 )
			this.addFooterView( footerView );

		loadingLayout.setVisibility( View.VISIBLE );
		noMoreLayout.setVisibility( View.GONE );
	}
}
