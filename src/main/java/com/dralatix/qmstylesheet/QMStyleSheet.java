/*
 * Holds the app's theme: nine colours parsed from colour strings by the setters, fixed colours and
 * text sizes, and two lazily created system typefaces. init fills the colours with defaults and
 * should run before the getters, since an unset colour field reads as 0, fully transparent black.
 * Several derived getters return a stored colour, so changing primary, secondary or bar tint also
 * changes details background, activity feed, Twitter row and row header colours.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.saa.sfo15.R;

public class QMStyleSheet {
	
	/**
	 * The STYLE_ key constants are not read inside this class; each sits beside the field it
	 * names.
	 */
	public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
	private int primaryColor;
	
	public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
	private int secondaryColor;
	
	public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
	private int tertiaryColor;
	
	public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
	private int quaternaryColor;
	
	public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
	private int quinaryColor;

	public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
	private int navBackgroundColor;

	public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
	private int navTextColor;
	
	public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
	private int barTintColor;
	
	public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
	private int backgroundColor;

    private Typeface sansSerifTypeface;
    private Typeface sansSerifLightTypeface;

	/**
	 * Every colour except navigation text starts black; background is not set here, so it stays 0
	 * until setBackgroundColor is called.
	 */
	public void init() {
		setBarTintColor("#000000");
        setPrimaryColor("#000000");
        setSecondaryColor("#000000");
        setTertiaryColor("#000000");
        setQuaternaryColor("#000000");
        setQuinaryColor("#000000");
        setNavigationBackgroundColor("#000000");
        setNavigationTextColor("#DFDFDF");
	}
	
	/**
	 * Null or empty strings keep the previous colour; other values go through Color.parseColor,
	 * which accepts forms such as "#RRGGBB", "#AARRGGBB" or a known colour name and throws
	 * IllegalArgumentException otherwise. The other setters follow the same rule.
	 */
	public final void setPrimaryColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			primaryColor = Color.parseColor(key);
		}
	}
	
	public final void setSecondaryColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			secondaryColor = Color.parseColor(key);
		}
	}
	
	public final void setTertiaryColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			tertiaryColor = Color.parseColor(key);
		}
	}
	
	public final void setQuaternaryColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			quaternaryColor = Color.parseColor(key);
		}
	}
	
	public final void setQuinaryColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			quinaryColor = Color.parseColor(key);
		}
	}
	
	public final void setBarTintColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			barTintColor = Color.parseColor(key);
		}
	}
	
	public final void setBackgroundColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			backgroundColor = Color.parseColor(key);
		}
	}
	
	public final void setNavigationBackgroundColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			navBackgroundColor = Color.parseColor(key);
		}
	}
	
	public final void setNavigationTextColor(String key) {
		if (!TextUtils.isEmpty(key)) {
			navTextColor = Color.parseColor(key);
		}
	}

	public final int getPrimaryColor() {
		return primaryColor;
	}
	
	public final int getSecondaryColor() {
		return secondaryColor;
	}
	
	public final int getTertiaryColor() {
		return tertiaryColor;
	}
	
	public final int getQuaternaryColor() {
		return quaternaryColor;
	}
	
	public final int getQuinaryColor() {
		return quinaryColor;
	}
	
	public final int getBarTintColor() {
		return barTintColor;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public final int getNavigationBackgroundColor() {
		return navBackgroundColor;
	}
	
	public final int getNavigationTextColor() {
		return navTextColor;
	}

    /**
     * Fixed value that the setters do not change.
     */
    public final int getListingViewBackgroundColor() {
        return Color.TRANSPARENT;
    }
    public final int getDetailsViewBackgroundColor() {
        return getPrimaryColor();
    }
    public final int getHeaderTitleColor() {
       return Color.WHITE;
    }

    public final float getHeaderTitleSize() {
        return 17f;
    }

    public final int getRowHeaderTextColor() {
        return Color.WHITE;
    }

    public final int getRowHeaderBackgroundColor() {
        return getBarTintColor();
    }

    public final int getButtonTextColor() {
        return Color.WHITE;
    }

	/**
	 * Drops the alpha byte and pads to six hex digits: 0xFF336699 masked with 0xFFFFFF gives
	 * 0x336699, formatted as "#336699"; 0x000A0B becomes "#000A0B".
	 */
	public final String toHexString(int colorCode) {
        return String.format("#%06X", (0xFFFFFF & colorCode));
    }
	
	public final int getActivityFeedPrimaryColor(boolean usesTransparentView) {
		int toReturn;
        // Transparent views get white instead of the theme colour.
        if (usesTransparentView) {
            toReturn = Color.WHITE;
        } else {
        	toReturn = getPrimaryColor(); 
        }
		return toReturn;
	}
	
	/**
	 * Same choice as the primary variant, falling back to the secondary colour.
	 */
	public final int getActivityFeedSecondaryColor(boolean usesTransparentView) {
		int toReturn;
        if (usesTransparentView) {
            toReturn = Color.WHITE;
        } else {
        	toReturn = getSecondaryColor(); 
        }
		return toReturn;
	}
	
	/**
	 * Sizes are plain floats; whoever applies them chooses the unit.
	 */
	public final float getDefaultTextSize() {
		return 15f;
	}
	
	public final float getDefaultSectionHeaderTextSize() {
		return 14f;
	}
	
	public final float getCardTimeTextSize() {
		return 14f;
	}
	
	public final float getCardTitleTextSize() {
		return 24f;
	}

    public final float getCardSecondaryTextSize() {
        return 18f;
    }

    public final float getCardThirdTextSize() {
        return 16f;
    }

    public final float getDefaultNavigationTextSize() {
        return 18f;
    }
	
	public final float getOptionsTextSize() {
		return 18f;
	}

    public final float getAttendeeTitleTextSize() {
        return 18f;
    }

    public final float getAttendeeSecondaryTextSize() {
        return 14f;
    }
	
	/**
	 * Without a context the result is 0, fully transparent; otherwise the colour resource
	 * bg_content_secondary is read, so the stored theme colours do not affect it.
	 */
	public final int getSeparatorColor(Context context) {
		int separatorColor= 0;
		if(context!=null){
			separatorColor = context.getResources().getColor(R.color.bg_content_secondary);
		}
		return separatorColor;
	}
	
	/*
	 * Photo gallery
	 */
	public final int getPhotoGalleryCaptionColor()	{ return Color.WHITE; }
	public final int getPhotoViewBackgroundColor()	{ return Color.BLACK; }
	public final int getPhotoGalleryUnavailablePhotoTextColor() { return Color.WHITE; }
	
	/*
	 * Twitter
	 */
	public final int getTwitterRowLeftColor() {
		return getPrimaryColor();
	}
	
	public final int getTwitterRowRightColor()	{
		return getPrimaryColor(); 
	}
	
	public final int getTwitterRowBottomColor() {
		return getSecondaryColor(); 
	}

    public final int getTwitterCharactersLeftColor() {
        return Color.BLACK;
    }

    public final int getTweetAboutPrefixLabelColor() {
        return Color.BLACK;
    }
	
	public final int getCurrentTwitterHashTagColor() {
		return Color.BLACK;
	}

    /**
     * Created by family name on first request and cached in the field; getSansSerifTypeface works
     * the same way.
     */
    public Typeface getSansSerifLightTypeface() {
        if(sansSerifLightTypeface == null) {
            sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sansSerifLightTypeface;
    }

    public Typeface getSansSerifTypeface() {
        if(sansSerifTypeface == null) {
            sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return sansSerifTypeface;
    }
}
