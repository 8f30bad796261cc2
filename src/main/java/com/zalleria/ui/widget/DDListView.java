/*
 * A ListView whose rows can be dragged to a new position. onInterceptTouchEvent starts a drag on a
 * down touch right of dragStartX. It copies the row's drawing cache into a bitmap shown in a
 * separate translucent window and records the source position and the scroll zones. onTouchEvent
 * moves that window with the finger and computes the target position. It collapses the source row
 * and enlarges the row at the target to open a gap, and scrolls the list when the finger nears the
 * top or bottom. On up or cancel it removes the floating image, reports source and target to the
 * drop listener, and resets every row to itemHeight and visible. Drags need a listener and
 * dragEnabled.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.util.DisplayUtil;

public class DDListView extends ListView
{
	private ExpandListener expandListener;
    private PositionListener          dropListener;

    private ImageView   dragView;
    private WindowManager.LayoutParams dragParams;
    private WindowManager       windowManager;
    private Bitmap              dragBitmap;

    private int        sourcePosition;
    private int        targetPosition;

    private int        touchOffsetY;
    private int        rawTouchOffset;
    private int		   dragStartX = 0;

    /**
     * Y thresholds in list coordinates; moving above the top zone or below the bottom zone scrolls
     * the list during a drag.
     */
    private int        topScrollZone;
    private int        bottomScrollZone;
    private int        scrollMargin;

    private int        listHeight;
    private int        itemHeight;
    /**
     * Half a row, used to find the target from the dragged row's middle rather than its top.
     */
    private int        halfItemHeight;
    private int        expandedHeight;
    private Rect       hitRect = new Rect( );
    private boolean		dragEnabled = true;

	public DDListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        Resources res = getResources( );
        itemHeight = res.getDimensionPixelSize( R.dimen.commentListItemHeight );
        halfItemHeight = itemHeight / 2;
        expandedHeight = res.getDimensionPixelSize( R.dimen.commentListItemExpandedHeight );
        // 240 multiplied by the factor from DisplayUtil, so with a factor of 1.5 a drag can start
        // only at x > 360 pixels.
        dragStartX = (int)(240 * DisplayUtil.getDensity(context));
    }

    /**
     * Returns the adapter position of the child whose hit rect contains the point, scanning from
     * the last child, or -1. For y above the list it looks one row lower and returns the position
     * before that row. When that lower lookup gives 0 or -1, the scan runs with the negative y and
     * finds nothing.
     */
    private int findPositionAt( int x, int y )
    {
        if ( y < 0 )
        {
            int below = findPositionAt( x, y + itemHeight );
            if ( below > 0 )
            {
                return below - 1;
            }
        }
        Rect r = hitRect;
        int count = getChildCount( );
        for ( int i = count - 1; i >= 0; i-- )
        {
            getChildAt( i ).getHitRect( r );
            if(r.contains( x, y ))
                return i + getFirstVisiblePosition( );
        }
        return -1;
    }

    /**
     * Removes the floating view from its window and recycles the snapshot; with no drag active it
     * does nothing.
     */
    private void clearDragView( )
    {
        if ( dragView != null )
        {
            WindowManager wm = (WindowManager) getContext( ).getSystemService( Context.WINDOW_SERVICE );
            wm.removeView( dragView );
            dragView.setImageDrawable( null );
            dragView = null;
        }
        if ( dragBitmap != null )
        {
            dragBitmap.recycle( );
            dragBitmap = null;
        }
    }

    public final void setDropListener( PositionListener listener )
    {
        dropListener = listener;
    }

    public final void setPositionListener( PositionListener listener )
    {
        setDropListener( listener );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
    	if ( ( expandListener != null || dropListener != null ) && dragEnabled )
    	{
        switch ( ev.getAction( ) )
        {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX( );
                int y = (int) ev.getY( );
                
                int itemnum = -1;
                // only a touch right of dragStartX starts a drag
                if(x > dragStartX)
                	itemnum = pointToPosition( x, y ); // ListView.pointToPosition()
                
                if ( itemnum == AdapterView.INVALID_POSITION )
                    break;
                int firstVisible = getFirstVisiblePosition( );
                // The row must be a ViewGroup, or this cast throws.
                ViewGroup item = (ViewGroup) getChildAt( itemnum - firstVisible );
                // Calculate the offset between actual touch point and top edge of the list item.
                touchOffsetY = y - item.getTop( );
                // Also calculate the offset between touch point and the raw screen coordinates.
                
                rawTouchOffset = (int) ev.getRawY( ) - y;

                item.setDrawingCacheEnabled( true );
                // Create a copy of the drawing cache so that it does not get recycled
                // by the framework when the list tries to clean up memory
                Bitmap bitmap = Bitmap.createBitmap( item.getDrawingCache( ) );

                // Drops any floating view left from an earlier drag before creating a new one.
                clearDragView( );

                dragParams = new WindowManager.LayoutParams( );
                dragParams.gravity = Gravity.TOP;
                dragParams.x = 0;
                // (y − touchOffsetY) is the row's top inside the list, and rawTouchOffset converts
                // it to screen space. A touch at y 130 in a row whose top is 100, with raw y 330,
                // gives 30 and 200, so the window y is 300.
                dragParams.y = y - touchOffsetY + rawTouchOffset;

                // The view must not be focusable, touchable and handle events, the background
                // must be translucent and the drag view must not handle events.
                dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                dragParams.format = PixelFormat.TRANSLUCENT;
                dragParams.windowAnimations = 0;

                Context ctx = getContext( );
                ImageView v = new ImageView( ctx );
                v.setImageBitmap( bitmap );
                // An alpha of 75 out of 255 keeps the dragged copy faint.
                v.setAlpha( 75 );

                dragBitmap = bitmap;

                windowManager = (WindowManager) ctx.getSystemService( Context.WINDOW_SERVICE );
                windowManager.addView( v, dragParams);

                dragView = v;

                sourcePosition = itemnum;
                targetPosition = sourcePosition;

                listHeight = getHeight( );
                int margin = scrollMargin;
                // The zones start at the thirds of the list, pushed out past the start point so a
                // drag begun near an edge doesn't scroll until the finger moves further that way.
                topScrollZone = Math.min( y - margin, listHeight / 3 );
                bottomScrollZone = Math.max( margin + y, listHeight * 2 / 3 );
                // Returns false so the down event keeps its normal dispatch; the drag proceeds in
                // onTouchEvent now that dragView is set.
                return false;
        }
    	}
        return super.onInterceptTouchEvent( ev );
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
    	// Without a floating view there is no drag in progress, so touches get the normal list
    	// handling.
    	if ( expandListener == null && dropListener == null || dragView == null || !dragEnabled)
            return super.onTouchEvent( ev );

        int action = ev.getAction( );
        switch ( action )
        {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY( );

                final int touchNow = y - touchOffsetY + rawTouchOffset;

                dragParams.y = touchNow;
                windowManager.updateViewLayout( dragView, dragParams );
                // The point half a row above the dragged row's top. With rows 100 high at 0, 100,
                // 200 and source 1: a top at 250 gives 200, which is position 2, so the target is
                // 2. A top at 140 gives 90, position 0, then bumped to 1, the source. A top at 40
                // gives −10, and findPositionAt returns -1, so the target is 0.
                int ydelta = y - touchOffsetY - halfItemHeight;

                int itemNum = findPositionAt( 0, ydelta );
                if ( itemNum >= 0 )
                {
                    // Positions at or above the source shift down one, because the collapsed
                    // source row no longer occupies its slot.
                    if ( itemNum <= sourcePosition )
                    	itemNum++;
                }
                else if ( ydelta < 0 )
                {
                    itemNum = 0;
                }
                if ( itemNum >= 0 )
                {
                    if ( action == MotionEvent.ACTION_DOWN || itemNum != targetPosition )
                    {
                        targetPosition = itemNum;
                        // The child index that gets the gap; past the source it moves one further,
                        // since the source row still holds a child slot.
                        int position = targetPosition - getFirstVisiblePosition( );
                        if ( targetPosition > sourcePosition )
                        	position++;
                        View srcChild = getChildAt( sourcePosition - getFirstVisiblePosition( ) );
                        for ( int i = 0;; i++ )
                        {
                            View v = getChildAt( i );
                            if ( v == null )
                                break;
                            int height = itemHeight;
                            int visibility = View.VISIBLE;
                            if ( v.equals( srcChild ) )
                            {
                                // Over its own slot the source row keeps its height but is
                                // invisible; elsewhere it shrinks to 1 pixel.
                                if ( targetPosition == sourcePosition )
                                {
                                    visibility = View.INVISIBLE;
                                }
                                else
                                {
                                    height = 1;
                                }
                            }
                            else if ( i == position )
                            {
                                // The gap is not opened when the target is the last position.
                                if ( targetPosition < getCount( ) - 1 )
                                {
                                    height = expandedHeight;
                                }
                            }
                            ViewGroup.LayoutParams params = v.getLayoutParams( );
                            params.height = height;
                            v.setLayoutParams( params );
                            v.setVisibility( visibility );
                        }
                    }
                    // Once the finger leaves its start region, each zone falls back to its third
                    // of the list.
                    if ( y >= listHeight / 3 )
                        topScrollZone = listHeight / 3;
                    if ( y <= listHeight * 2 / 3 )
                        bottomScrollZone = listHeight * 2 / 3;
                    int scrollDelta = 0;
                    if ( y > bottomScrollZone )
                    {
                        // Scrolls faster past halfway between the zone and the edge. With
                        // listHeight 900 and bottom zone 600, y above 750 scrolls 16 pixels a
                        // move, otherwise 4.
                        scrollDelta = y > ( listHeight + bottomScrollZone ) / 2 ? 16 : 4;
                    }
                    else if ( y < topScrollZone )
                    {
                        scrollDelta = y < topScrollZone / 2 ? -16 : -4;
                    }
                    if ( scrollDelta != 0 )
                    {
                        // Scrolls by re-selecting the middle row at its current top minus
                        // scrollDelta. When the middle point falls on no row, a point below the
                        // divider is tried.
                        int pos = pointToPosition( 0, listHeight / 2 );
                        if ( pos == ListView.INVALID_POSITION )
                        {
                            pos = pointToPosition( 0, listHeight / 2 + getDividerHeight( ) + 64 );
                        }
                        View midChild = getChildAt( pos - getFirstVisiblePosition( ) );
                        if ( midChild != null )
                        {
                            setSelectionFromTop( pos, midChild.getTop( ) - scrollDelta );
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	Rect r = hitRect;
                dragView.getDrawingRect( r );
                clearDragView( );
                // The listener receives the last target even when it equals the source, and only
                // when it lies within the adapter's count.
                if ( dropListener != null && targetPosition >= 0 && targetPosition < getCount( ) )
                {
                    dropListener.onPositionChanged( sourcePosition, targetPosition );
                }

                for ( int i = 0;; i++ )
                {
                    View v = getChildAt( i );
                    if ( v == null )
                    {
                        // When children run out, layoutChildren runs and the same index is checked
                        // again, so rows created by that layout are reset too.
                        layoutChildren( );
                        v = getChildAt( i );
                        if ( v == null )
                            break;
                    }
                    ViewGroup.LayoutParams params = v.getLayoutParams( );
                    params.height = itemHeight;
                    v.setLayoutParams( params );
                    v.setVisibility( View.VISIBLE );
                }
                break;
        }
        // Consumes every event while a drag is active.
        return true;
    }
}
