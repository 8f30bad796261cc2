/*
 * An ImageView that shows a bitmap loaded from a url. It first looks in the shared GlobalBuffer
 * image cache and otherwise starts a BitmapRequest, which reports back through onSuccess, onError
 * or onCancel. setUrl is the single entry point: it is reached from every url setter, from the
 * imageUrl attribute and from state restore. It cancels any running request, then loads at once,
 * or with lazyLoad only checks the cache and leaves the request for setLazyLoad(false). Until a
 * bitmap arrives, applyPlaceholder shows whichever placeholder kind was set last, and the url
 * survives recreation through SavedState.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.helper.image.BitmapProcessor;
import com.zalleria.helper.image.BitmapRequest;
import com.zalleria.helper.image.ImageLoader;
import com.zalleria.helper.image.RequestCallback;

import java.io.File;

public class AsyncImageView extends ImageView implements RequestCallback
{
	private static final String TAG = AsyncImageView.class.getSimpleName( );

	private int                 placeholderResId;
	private Drawable            placeholderDrawable;
	private Bitmap              placeholderBitmap;
	private String              url;
	/**
	 * Non-null while a request is in flight; loadImage starts no second one, and every callback
	 * sets it back to null.
	 */
	private BitmapRequest loadTask;
	private Bitmap              loadedBitmap;
	/**
	 * Selects the placeholder kind: -1 none, 0 resource id, 1 drawable, 2 bitmap.
	 */
	private int                 placeholderMode = -1;
	private AsyncImageListener  listener;
	private BitmapProcessor processor;
	private BitmapFactory.Options decodeOptions;
	private boolean			lazyLoad = false;

	public AsyncImageView( Context context )
	{
		this( context, null );
	}

	public AsyncImageView( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}

	public AsyncImageView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.AsyncImageView,
				defStyle,
				0 );
		Drawable d = a.getDrawable( R.styleable.AsyncImageView_imagePlaceholder );
		if ( d != null )
			setPlaceholderDrawable( d );

		// When inDensity is given, decoded bitmaps are scaled from that density to the screen's
		// density. For example, 160 on a 320 dpi screen doubles their pixel size.
		int densityScaled = a.getInt( R.styleable.AsyncImageView_inDensity, -1 );
		if ( densityScaled != -1 )
		{
			if ( decodeOptions == null )
			{
				decodeOptions = new BitmapFactory.Options( );
				decodeOptions.inDither = true;
				decodeOptions.inScaled = true;
				decodeOptions.inTargetDensity = getContext( )
						.getResources( )
						.getDisplayMetrics( ).densityDpi;
			}
			decodeOptions.inDensity = densityScaled;
		}
		setUrl( a.getString( R.styleable.AsyncImageView_imageUrl ) );
		a.recycle( );
	}

	/**
	 * Removes the url's image from both the disk cache file and the in-memory cache, so the next
	 * load fetches it again.
	 */
	public static void removeCache(String path)
	{
		if(!TextUtils.isEmpty(path)) {
			File cachedFile = ImageLoader.getCacheFile(path);
			if(cachedFile.exists()) {
				cachedFile.delete();
			}
			GlobalBuffer.getImageCache( ).remove(path);
		}
	}
	
	private void loadImage( )
	{
		if(loadTask==null) {
			if(url != null) {
				loadedBitmap = null;
				loadedBitmap = GlobalBuffer.getImageCache().get(url);
				if(loadedBitmap != null) {
					setImageBitmap(loadedBitmap);
				} else {
					// The placeholder shows while the request runs, and onSuccess then replaces
					// it.
					applyPlaceholder();
					loadTask = new BitmapRequest( this.url, this, processor, decodeOptions );
					loadTask.start( getContext( ) );
				}
			}
		}
	}

	private void applyPlaceholder( )
	{
		// A placeholder never replaces a bitmap that has already loaded.
		if ( loadedBitmap == null )
		{
			switch ( placeholderMode )
			{

			case 0:
				setImageResource( placeholderResId );
				break;
			case 1:
				setImageDrawable( placeholderDrawable );
				break;
			case 2:
				setImageBitmap( placeholderBitmap );
				break;
			default:
				setImageDrawable( null );
				break;
			}
		}
	}

	@Override
	public final void onStart( )
	{
	}

	@Override
	public final void onSuccess( Bitmap bitmap )
	{
		loadedBitmap = bitmap;
		setImageBitmap( bitmap );
		loadTask = null;
	}

	public final void setPlaceholderDrawable( Drawable d )
	{
		placeholderMode = 1;
		this.placeholderDrawable = d;
		applyPlaceholder( );
	}

	public final void setLazyLoad(boolean isLazyLoad) {
		if(lazyLoad != isLazyLoad) {
			this.lazyLoad = isLazyLoad;
			if(!this.lazyLoad) {
				loadImage( );
			}
		}
	}
	
	@Override
	public final void onError( )
	{
		loadTask = null;
	}

	public final void setPlaceholderBitmap( Bitmap bitmap )
	{
		placeholderMode = 2;
		this.placeholderBitmap = bitmap;
		applyPlaceholder( );
	}

	public final void setUrl( String url )
	{
		// Skips the work only when the same non-null url has already produced a bitmap, so null
		// always resets the view.
		if(loadedBitmap == null || url == null || !url.equals(this.url)){
			if ( loadTask != null )
			{
				loadTask.cancel( );
				loadTask = null;
			}
			this.url = url;
			// An empty or null url clears the loaded bitmap, so the placeholder set below is
			// shown.
			if ( TextUtils.isEmpty( this.url ) )
				loadedBitmap = null;
			else {
				// Not lazy: loadImage does the cache lookup and, on a miss, the request itself.
				if(!lazyLoad) {
					loadImage( );
					return;
				}
				// Lazy: only a cache hit is shown now, and a miss falls through to the
				// placeholder.
				loadedBitmap = GlobalBuffer.getImageCache().get(this.url);
				if(loadedBitmap != null) {
					setImageBitmap(loadedBitmap);
					return;
				}
			}
			applyPlaceholder( );
		}
	}

	public final void setImageUrl( String url )
	{
		setUrl( url );
	}

	public final void loadUrl( String url )
	{
		setUrl( url );
	}

	public final void loadImage( String url )
	{
		setUrl( url );
	}

	/**
	 * The bitmap becomes the placeholder, so it shows only while no url bitmap is loaded;
	 * setBitmap below behaves the same way.
	 */
	public final void loadImage( Bitmap bitmap )
	{
		setPlaceholderBitmap( bitmap );
	}

	public final void setBitmap( Bitmap bitmap )
	{
		setPlaceholderBitmap( bitmap );
	}

	/**
	 * Drops the url, cancelling its request, and shows the drawable.
	 */
	public final void setImage( Drawable d )
	{
		setUrl( null );
		setPlaceholderDrawable( d );
	}

	@Override
	public final void onCancel( )
	{
		loadTask = null;
	}

	/**
	 * Always uses the default_image resource.
	 */
	public final void setPlaceholderResId( )
	{
		placeholderMode = 0;
		placeholderResId = R.drawable.default_image;
		applyPlaceholder( );
	}

	@Override
	public void onRestoreInstanceState( Parcelable state )
	{
		// The cast expects the SavedState written by onSaveInstanceState and throws
		// ClassCastException for any other state.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState( saved.getSuperState( ) );
		// Restoring runs setUrl again, so the image comes back from the cache or a new request.
		setUrl( saved.url );
	}

	@Override
	public Parcelable onSaveInstanceState( )
	{
		Parcelable parcelable = super.onSaveInstanceState( );
		SavedState saved = new SavedState( parcelable );
		saved.url = url;
		return saved;
	}
}
