/*
 * Shows the entries of a ZalleriaAD one at a time in a 40-pixel-high bar with a single name label.
 * showAd stores the ad, makes the bar visible when it has entries, and calls showNext. showNext
 * sets the label and a click listener chosen by the entry's recType, then posts delayed message 1
 * to the handler when there is more than one entry. release and the window attach and detach hooks
 * remove or re-post that pending message.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.ZalleriaAD;
import com.zalleria.entity.ZalleriaAD.ADDetail;

public class ADView extends RelativeLayout
{
	public ADView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with a null parent, so the layout params are set by hand on the next lines.
		View view = inflater
				.inflate( R.layout.ad, null );
		nameView = (TextView) view.findViewById( R.id.name );
		view.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT , 40) );
		this.addView( view );
		// Stays hidden until showAd receives an ad whose count is above zero.
		this.setVisibility( View.GONE );
		handler = new ADHandler( this );
	}

	public final void showNext( )
	{
		// A null entry ends this step without posting another message, so the rotation stops.
		ADDetail detail = ad.getNext();
		if ( detail == null )
			return;
		// Names over 20 characters are cut to their first 15 plus "...", so a 25-character name
		// shows as 18 characters.
		if(detail.getName().length()>20){
			String shortName = detail.getName().substring(0, 15);
			nameView.setText(shortName+"...");
		}else{
			nameView.setText( detail.getName() );
		}
		
		// Types 0, 1 and 2 pick a uri, merchant or event listener. Only type 0 clears the
		// listener. A type-1 or type-2 entry that fails its check, or any other type, keeps the
		// previous entry's listener.
		if(detail.getRecType()==0){
			String uri = detail.getUri() == null ? "" : detail.getUri().toString();
			if ( TextUtils.isEmpty(uri))
			{
				this.setOnClickListener( null );
			}
			else
			{
				this.setOnClickListener( new ADDetailClickListener(this,detail ) );
			}
		}else if(detail.getRecType()==1){
			String merchantId = detail.getId();
			// Integer.valueOf throws NumberFormatException for a null or non-numeric id, and
			// likewise for eType below.
			int id = Integer.valueOf(merchantId);
			String merchantName = detail.getName();
			if (id != 0 && !TextUtils.isEmpty(merchantName))
			{
				this.setOnClickListener( new MerchantClickListener(this, id,merchantName ) );
			}
		}else if(detail.getRecType()==2){
			String eventid = detail.getId();
			String eType = detail.geteType();
			System.out.println("eventid::"+eventid);
			System.out.println("eType::"+eType);
			int eventID = Integer.valueOf(eventid);
			int eventType = Integer.valueOf(eType);
			if(eventID!=0&&eventType!=0){
				this.setOnClickListener( new EventClickListener(this, eventID,eventType ) );
			}
			
		}
		
		// The delay is in milliseconds, and each step schedules only the next one.
		if ( ad.getCount() > 1 )
			handler.sendEmptyMessageDelayed( 1, ad.getInterval() );
	}

	public final void showAd( ZalleriaAD ad )
	{
		if(ad!=null){
			this.ad = ad;
			// With a count of zero the visibility is left unchanged, but showNext still runs.
			if ( ad.getCount() > 0 )
				this.setVisibility( VISIBLE );
			showNext();
		}
		
	}

	public final void addAd( ZalleriaAD ad )
	{
		showAd( ad );
	}

	/**
	 * The rotation step that ADHandler's message 1 runs.
	 */
	public final void autoScroll( )
	{
		showNext( );
	}

	/**
	 * Stops the rotation and clears the ad.
	 */
	public final void release( )
	{
		handler.removeMessages( 1 );
		clearAd( );
	}

	/**
	 * The rotation runs while the view is in a window: leaving it (its screen closed) drops the
	 * pending step, and coming back into one starts it again.
	 */
	@Override
	protected void onAttachedToWindow( )
	{
		super.onAttachedToWindow( );
		// The hasMessages check keeps a re-attach from queuing a second step beside one that
		// showNext already posted.
		if ( ad != null && ad.getCount() > 1 && !handler.hasMessages( 1 ) )
			handler.sendEmptyMessageDelayed( 1, ad.getInterval() );
	}

	@Override
	protected void onDetachedFromWindow( )
	{
		handler.removeMessages( 1 );
		super.onDetachedFromWindow( );
	}

	public final void clearAd( ){
		if(ad!=null){
			ad.clear();
		}
	}

	private ZalleriaAD ad;
	private LayoutInflater inflater;

	private TextView      nameView;

	private Handler       handler;
	Context               context;
}
