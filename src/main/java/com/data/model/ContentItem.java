/*
 * Holds one title's or tab row's data as plain strings, plus an int order for tabs, with no
 * parsing or checks. Several setters and getters share each field, so a value written under one
 * name is read back under any other name of that datum; for instance setUnid("42") makes
 * getUniqueId() return "42". Every field starts null, and tabOrder starts 0, until a setter runs.
 */
package com.data.model;

/**
 * One title, as the lists, the detail request and the local database give it, or one tab row.
 * Callers set and read a datum under several names; each name reaches the field of its datum.
 */
public class ContentItem {
    /**
     * Shared by the title id setters and by setTabId, so a tab's row id and a title's id use one
     * slot, and the last setter called wins.
     */
    private String id;
    private String title;
    /**
     * Kept as text; no range or number format is checked here.
     */
    private String rating;
    private String viewCount;
    /**
     * Read back only through getReleaseAgo, in whatever form the caller stored it.
     */
    private String year;
    private String thumbnail;
    private String detailImage;
    private String description;
    private String type;
    private String seriesStatus;
    /**
     * The three resume fields are strings, so any caller doing arithmetic must parse them and
     * handle null when no resume data was set.
     */
    private String resumeWindow;
    private String resumePosition;
    private String resumeMaxDuration;
    private String seasonText;
    private String episodeText;
    private String seasonIndex;
    private String episodeIndex;
    private String seasonSid;
    private String episodeSid;
    private String categoryId;
    private String directUrl;
    private String directUrl2;
    private String trailerUrl;
    private String flag;
    /**
     * A primitive, so a tab never given an order reads 0 rather than null.
     */
    private int tabOrder;

    // the title's id (unid)
    public void setId(String id) {
        this.id = id;
    }

    public void setUnid(String id) {
        this.id = id;
    }

    public void setUniqueId(String id) {
        this.id = id;
    }

    public String getUniqueId() {
        return id;
    }

    // its name (unmee), or a tab's text
    public void setName(String title) {
        this.title = title;
    }

    public void setUnmee(String title) {
        this.title = title;
    }

    /**
     * Writes the same title field as setName, so getTitle serves both title names and tab
     * captions.
     */
    public void setTabText(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // ratun
    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRatun(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    // contun, the view count
    public void setContent(String content) {
        this.viewCount = content;
    }

    public void setContun(String content) {
        this.viewCount = content;
    }

    public void setCount(String content) {
        this.viewCount = content;
    }

    public String getViewCount() {
        return viewCount;
    }

    // yago
    public void setYear(String year) {
        this.year = year;
    }

    public void setYago(String year) {
        this.year = year;
    }

    /**
     * Returns the value stored by setYear or setYago unchanged; no age is computed.
     */
    public String getReleaseAgo() {
        return year;
    }

    // unthum
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUnthum(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    // detum
    public void setDetails(String detailImage) {
        this.detailImage = detailImage;
    }

    public void setDetail(String detailImage) {
        this.detailImage = detailImage;
    }

    public void setDetum(String detailImage) {
        this.detailImage = detailImage;
    }

    public String getDetailImage() {
        return detailImage;
    }

    // descun
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescun(String description) {
        this.description = description;
    }

    public void setSynopsis(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    // channel_flag / typeclips: "Movies" or a series kind
    public void setChannelFlag(String type) {
        this.type = type;
    }

    public void setClipType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    // texttitle / statusseries, e.g. "END"
    public void setTextTitle(String seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public void setSeriesStatus(String seriesStatus) {
        this.seriesStatus = seriesStatus;
    }

    public String getSeriesStatus() {
        return seriesStatus;
    }

    // reswindow
    public void setResumeWindow(String resumeWindow) {
        this.resumeWindow = resumeWindow;
    }

    /**
     * Reads the value stored by setResumeWindow, under a different name than the setter's.
     */
    public String getWindowIndex() {
        return resumeWindow;
    }

    // resposition
    public void setResumePosition(String resumePosition) {
        this.resumePosition = resumePosition;
    }

    /**
     * getPosition and getProgress return the same value; either may be null.
     */
    public String getPosition() {
        return resumePosition;
    }

    public String getProgress() {
        return resumePosition;
    }

    // resmaxduration
    public void setResumeMaxDuration(String resumeMaxDuration) {
        this.resumeMaxDuration = resumeMaxDuration;
    }

    /**
     * Paired with getPosition it gives a resume point; for example, position "30000" with max
     * "60000" would mean halfway, but this class does no such math itself.
     */
    public String getMaxDuration() {
        return resumeMaxDuration;
    }

    public String getMaxProgress() {
        return resumeMaxDuration;
    }

    // txtseason
    public void setSeasonText(String seasonText) {
        this.seasonText = seasonText;
    }

    public String getSeasonTitle() {
        return seasonText;
    }

    // txtepisode
    public void setEpisodeText(String episodeText) {
        this.episodeText = episodeText;
    }

    public String getEpisodeTitle() {
        return episodeText;
    }

    // idxseason
    public void setSeasonIndex(String seasonIndex) {
        this.seasonIndex = seasonIndex;
    }

    public String getSeasonIndex() {
        return seasonIndex;
    }

    // idxepisode
    public void setEpisodeIndex(String episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public String getEpisodeIndex() {
        return episodeIndex;
    }

    // sidseason
    public void setSeasonSid(String seasonSid) {
        this.seasonSid = seasonSid;
    }

    public String getSeasonSid() {
        return seasonSid;
    }

    // sidepisode
    public void setEpisodeSid(String episodeSid) {
        this.episodeSid = episodeSid;
    }

    /**
     * Returns what setEpisodeSid stored; no other setter writes this field.
     */
    public String getParentId() {
        return episodeSid;
    }

    // a tab's category (ststab)
    public void setTabStatus(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Holds what setTabStatus stored; it is null for a title that is not a tab row.
     */
    public String getCategoryId() {
        return categoryId;
    }

    // drecturl, the external address
    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    /**
     * getExternalUrl and getBaseUrl read two separate fields, so setDirectUrl never changes
     * getBaseUrl.
     */
    public String getExternalUrl() {
        return directUrl;
    }

    // drecturl2, the base address
    public void setDirectUrl2(String directUrl2) {
        this.directUrl2 = directUrl2;
    }

    public String getBaseUrl() {
        return directUrl2;
    }

    // trailurl
    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    // flag, e.g. "NORMAL"
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    // a tab's row id (idtab)
    public void setTabId(int tabId) {
        // Converts the int to its decimal text and overwrites id: setTabId(7) makes getUniqueId()
        // return "7", replacing any title id set before.
        this.id = String.valueOf(tabId);
    }

    // a tab's order (wtdiutdod), which also picks its list
    public void setTabOrder(int tabOrder) {
        // Stored as given; negative or duplicate orders are not rejected.
        this.tabOrder = tabOrder;
    }

    public int getTabOrder() {
        return tabOrder;
    }
}
