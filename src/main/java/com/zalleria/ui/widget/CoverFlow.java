/*
 * A Gallery that draws each child rotated about the Y axis, by an angle that grows with the
 * child's distance from the gallery's center. getChildStaticTransformation works out that angle
 * from centerX, which onSizeChanged sets, and applyTransform turns it into the child's matrix
 * using the shared Camera. setAdapter accepts only a BitmapCacheAdapter and hands it the item size
 * from the styled attributes. When reflection is on, it wraps that adapter in a ReflectionAdapter.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.zalleria.R;

public class CoverFlow extends Gallery
{
	private final Camera camera = new Camera( );

	private int            maxAngle;
	private int            depthOffset;
	private int            centerX;
	private float          itemWidth, itemHeight;
	private boolean        reflection;
	private float          reflectionRatio;
	private float          reflectionGap;

	/**
	 * The CoverFlow constructor.
	 * 
	 * @param context  The current {@link Context}.
	 * 
	 * The adapter should derive from the BitmapCacheAdapter.
	 * 
	 */
	public CoverFlow( Context context )
	{
		super( context );
		maxAngle = 60;
		depthOffset = -120;
		// With static transformations enabled, Gallery calls getChildStaticTransformation for
		// every child it draws.
		setStaticTransformationsEnabled( true );
	}

	public CoverFlow( Context context, AttributeSet attrs )
	{
		this( context, attrs, android.R.attr.galleryStyle );
	}

	public CoverFlow( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		maxAngle = 60;
		depthOffset = -120;
		
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.CoverFlow);
		
		try {
			itemWidth = a.getDimension(R.styleable.CoverFlow_itemWidth, 480);
			itemHeight = a.getDimension(R.styleable.CoverFlow_itemWidthHeight, 320);
			reflection = a.getBoolean(R.styleable.CoverFlow_reflection, false);
			reflectionRatio = a.getFloat(R.styleable.CoverFlow_reflectionRatio, 0.2f);
			reflectionGap = a.getDimension(R.styleable.CoverFlow_reflectionGap, 4);
			// Negative spacing makes neighbouring items overlap by 15 pixels.
			setSpacing(-15);
		} finally {
			a.recycle();
		}
			
		setStaticTransformationsEnabled( true );
	}

	private void applyTransform( ImageView child, Transformation t, int degree )
	{
		camera.save( );
		final Matrix matrix = t.getMatrix( );

		final int imageHeight = child.getLayoutParams( ).height;
		final int imageWidth = child.getLayoutParams( ).width;
		final int rotationAngle = Math.abs( degree );
		
		// Each child is first shifted 100 along z.
		camera.translate( 0.0f, 0.0f, 100.0f );

		// Within maxAngle the z shift adds depthOffset + 1.5 × angle. At 0° the net shift is 100 −
		// 120 = −20, at 40° it is 100 − 60 = 40, and at 60° or more it stays 100.
		if ( rotationAngle < maxAngle )
		{
			float zoomAmount = (float) ( depthOffset + ( rotationAngle * 1.5 ) );
			camera.translate( 0.0f, 0.0f, zoomAmount );
		}

		camera.rotateY( degree );
		camera.getMatrix( matrix );
		// The pre/post translation moves the pivot to the child's center. It uses the layout
		// params' width and height, so children need fixed pixel sizes there.
		matrix.preTranslate( -imageWidth / 2f, -imageHeight / 2f );
		matrix.postTranslate( imageWidth / 2f, imageHeight / 2f );
		camera.restore( );
	}

	@Override
	protected boolean getChildStaticTransformation( View child, Transformation t )
	{
		final int childCenter = child.getLeft( ) + child.getWidth( ) / 2;
		final int childWidth = child.getWidth( );
		int rotationAngle = 0;

		t.clear( );
		t.setTransformationType( Transformation.TYPE_MATRIX );

		if ( childCenter == centerX )
		{
			// The casts require every child to be an ImageView.
			applyTransform( (ImageView) child, t, 0 );
		}
		else
		{
			// Children left of center get positive angles. With width 200 and centerX 400, a child
			// centered at 300 gives (100/200)×60 = 30°, and one at 100 gives 90°, clamped to 60°.
			rotationAngle = (int) ( ( (float) ( centerX - childCenter ) / childWidth ) * maxAngle );

			if ( Math.abs( rotationAngle ) > maxAngle )
			{
				rotationAngle = ( rotationAngle < 0 ) ? -maxAngle : maxAngle;
			}

			applyTransform( (ImageView) child, t, rotationAngle );
		}

		return true;
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		// The midpoint of the area between the paddings; the angles stay measured from 0 until the
		// first size change sets it.
		centerX = ( getWidth( ) - getPaddingLeft( ) - getPaddingRight( ) ) / 2 + getPaddingLeft( );

		super.onSizeChanged( w, h, oldw, oldh );
	}

	@Override
	public void setAdapter( SpinnerAdapter adapter )
	{
		// Any other adapter type throws IllegalArgumentException.
		if ( !( adapter instanceof BitmapCacheAdapter ) )
			throw new IllegalArgumentException( "The adapter should derive from "
					+ BitmapCacheAdapter.class.getName( ) );
		BitmapCacheAdapter bitmapAdapter = ( (BitmapCacheAdapter) adapter );
		bitmapAdapter.setItemWidth(itemWidth);
		bitmapAdapter.setItemHeight(itemHeight);
		if (reflection) {
			ReflectionAdapter reAdapter = new ReflectionAdapter(bitmapAdapter);
			reAdapter.setReflectionGap(reflectionGap);
			reAdapter.setReflectionRatio(reflectionRatio);
			reAdapter.setItemWidth(itemWidth);
			// The reflection adds reflectionRatio of the height, so 320 with the default 0.2
			// becomes 384.
			reAdapter.setItemHeight(itemHeight*(1+reflectionRatio));
			super.setAdapter(reAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}
}
