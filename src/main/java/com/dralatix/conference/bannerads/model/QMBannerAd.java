/*
 * Represents one banner ad as a row of the "BannerAds" table in "ConferenceDB" and exposes its
 * columns as typed properties. Each getter and setter reads or writes one named column through the
 * data mapper inherited from QMObject, so the string constants double as column keys. The
 * constructors only forward to QMObject, which decides how the row is loaded. getImageUrl builds
 * on the three image getters and picks one URL for display.
 */
package com.dralatix.conference.bannerads.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class QMBannerAd extends QMObject{
	
	public static final String TABLE_NAME = "BannerAds";	
	
	/**
	 * Each constant below is the key passed to the data mapper, so changing one changes which
	 * column the matching getter and setter read and write.
	 */
	public static final String BannerAdId = "bannerAdId";
	public static final String Title = "title";
	public static final String Company = "company";
	
	public static final String SmallImageUrl = "smallImageUrl";	
	public static final String MediumImageUrl = "mediumImageUrl";	
	public static final String LargeImageUrl = "largeImageUrl";
	
	public static final String Link = "link";
	public static final String LinkType = "linkType";

	/**
	 * Read as a long; the rotation controller treats a positive value as seconds and multiplies it
	 * by 1000 to get the display delay.
	 */
	public static final String RotateInterval = "rotateInterval";
	public static final String SortOrder = "sortOrder";
	/**
	 * Stored and read as an int rather than a boolean.
	 */
	public static final String QmActive = "qmActive";	

    @Override
    public String getDbName() {
         return "ConferenceDB";
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

    /**
     * Each constructor forwards its arguments unchanged to the matching QMObject constructor; none
     * of them touches a column directly.
     */
    public QMBannerAd(QMDBContext dbContext) {
        super(dbContext);
    }

    public QMBannerAd(QMDBContext dbContext, Cursor data) {
        super(dbContext, data);
    }

    public QMBannerAd(QMDBContext dbContext, Cursor data, int position) {
        super(dbContext, data, position);
    }

	public QMBannerAd(QMDBContext dbContext, String objectId) {
		super(dbContext, objectId);
	}

	public QMBannerAd(QMDBContext dbContext, long id) {
		super(dbContext, id);
	}

	public QMBannerAd(QMDBContext dbContext, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dataMapper);
    }
	
	@Override
	public void insertJSONObject(JSONObject json) {
		
	}
	
	@Override
	public void insertJSONArray(JSONArray json) {
		
	}

	@Override
	public QMDatabaseQuery getAllQuery(String... params) {
		return null;
	}
	
	/**
	 * The getters return whatever the data mapper holds for the column, and the setters overwrite
	 * it through the same mapper. Neither side validates the value.
	 */
	public String getBannerAdId() {
		return getDataMapper().getString(BannerAdId);
	}
	
	public void setBannerAdId(String uuid) {
		getDataMapper().setValue(BannerAdId, uuid);
	}
	
	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	
	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}
	
	public String getCompany() {
		return getDataMapper().getString(Company);
	}
	
	public void setCompany(String company) {
		getDataMapper().setValue(Company, company);
	}
	
	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}
	
	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}
	
	public String getMediumImageUrl() {
		return getDataMapper().getString(MediumImageUrl);
	}
	
	public void setMediumImageUrl(String mediumImageUrl) {
		getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
	}
	
	public String getLargeImageUrl() {
		return getDataMapper().getString(LargeImageUrl);
	}
	
	public void setLargeImageUrl(String largeImageUrl) {
		getDataMapper().setValue(LargeImageUrl, largeImageUrl);
	}
	
	public String getLink() {
		return getDataMapper().getString(Link);
	}
	
	public void setLink(String link) {
		getDataMapper().setValue(Link, link);
	}
	
	public String getLinkType() {
		return getDataMapper().getString(LinkType);
	}
	
	public void setLinkType(String linkType) {
		getDataMapper().setValue(LinkType, linkType);
	}
	
	public long getRotateInterval() {
		return getDataMapper().getLong(RotateInterval);
	}
	
	public void setRotateInterval(long rotateInterval) {
		getDataMapper().setValue(RotateInterval, rotateInterval);
	}
	
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
	
	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}
	
	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

    /**
     * Tries the small, then medium, then large URL and returns the first whose trimmed value is
     * non-empty. For example, small "  " and medium "m.png" give "m.png". The value comes back
     * untrimmed, and "" is returned when all three are blank.
     */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(getSmallImageUrl().trim()))
            return getSmallImageUrl();
        else if (!TextUtils.isEmpty(getMediumImageUrl().trim()))
            return getMediumImageUrl();
        else if (!TextUtils.isEmpty(getLargeImageUrl().trim()))
            return getLargeImageUrl();
        return "";
    }
}
