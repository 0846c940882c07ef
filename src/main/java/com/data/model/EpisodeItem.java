/*
 * Carries the fields of season, episode, link and subtitle rows as nullable strings, and flattens
 * them into a Parcel so they can travel in intents. Many setter and getter names share a field, so
 * a row's kind decides which names a caller uses while the storage stays the same; for example
 * setEpisodeParent("3") makes getSeasonId(), getParent() and getId() all return "3". writeToParcel
 * and the Parcel constructor must handle the fields in one fixed order.
 */
package com.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a series: a season, an episode, a link or a subtitle; each kind fills its own fields.
 * It travels in intents, so it is Parcelable. Callers set and read a datum under several names;
 * each name reaches the field of its datum.
 */
public class EpisodeItem implements Parcelable {
    /**
     * Every setter named for a season id or an episode's parent writes here, so on an episode row
     * it holds the parent season, not the episode's own id.
     */
    private String seasonId;
    /**
     * The episode's own sid, read through getEpisodeId or getSid; getId does not return it.
     */
    private String episodeId;
    private String name;
    /**
     * SeasonAdapter calls getImage().isEmpty() while binding, so a row it shows needs this set: an
     * empty string shows the placeholder drawable, and null would throw.
     */
    private String image;
    private String channelId;
    private String episodeCount;
    /**
     * Also reached by setStatus and getStatus, so a status written there is the same value as the
     * release date.
     */
    private String releaseDate;
    private String description;
    private String epDescription;
    private String epTitle;
    private String flag;
    private String rating;
    private String linkId;
    private String source;
    private String linkType;
    private String link;
    private String subtitleId;
    private String subtitleName;
    private String subtitleUrl;

    /**
     * Leaves every field null; callers fill only the fields that belong to the row's kind.
     */
    public EpisodeItem() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; a field added, removed
     * or moved on one side only would shift every later value into the wrong field.
     */
    protected EpisodeItem(Parcel in) {
        // readString gives back null where null was written, so unset fields stay null after the
        // round trip.
        seasonId = in.readString();
        episodeId = in.readString();
        name = in.readString();
        image = in.readString();
        channelId = in.readString();
        episodeCount = in.readString();
        releaseDate = in.readString();
        description = in.readString();
        epDescription = in.readString();
        epTitle = in.readString();
        flag = in.readString();
        rating = in.readString();
        linkId = in.readString();
        source = in.readString();
        linkType = in.readString();
        link = in.readString();
        subtitleId = in.readString();
        subtitleName = in.readString();
        subtitleUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all nineteen fields, seasonId first and subtitleUrl last; this sequence is the
        // contract the Parcel constructor reads back.
        dest.writeString(seasonId);
        dest.writeString(episodeId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(channelId);
        dest.writeString(episodeCount);
        dest.writeString(releaseDate);
        dest.writeString(description);
        dest.writeString(epDescription);
        dest.writeString(epTitle);
        dest.writeString(flag);
        dest.writeString(rating);
        dest.writeString(linkId);
        dest.writeString(source);
        dest.writeString(linkType);
        dest.writeString(link);
        dest.writeString(subtitleId);
        dest.writeString(subtitleName);
        dest.writeString(subtitleUrl);
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors inside.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel, so
     * removing or renaming it breaks unparcelling.
     */
    public static final Creator<EpisodeItem> CREATOR = new Creator<EpisodeItem>() {
        @Override
        public EpisodeItem createFromParcel(Parcel in) {
            return new EpisodeItem(in);
        }

        @Override
        public EpisodeItem[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new EpisodeItem[size];
        }
    };

    // the season a row belongs to: a season's sid, an episode's parent
    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonSid(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setParent(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setEpisodeParent(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getParent() {
        return seasonId;
    }

    /**
     * Returns the season id, not episodeId, even on an episode row.
     */
    public String getId() {
        return seasonId;
    }

    // an episode's sid
    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setSid(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getSid() {
        return episodeId;
    }

    // a season's or an episode's name
    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    /**
     * The season and episode name setters share this field, which SeasonAdapter shows as the row's
     * title text through getTitle.
     */
    public void setSeasonName(String name) {
        this.name = name;
    }

    public void setEpisodeName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getSeasonName() {
        return name;
    }

    public String getEpisodeName() {
        return name;
    }

    // image
    public void setImage(String image) {
        this.image = image;
    }

    public void setSeasonImage(String image) {
        this.image = image;
    }

    public void setEpisodeImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    // channel_id, the series
    public void setChannelId(String channelId) {
        // All four channel setters and both getters reach this one field, whatever kind of row
        // sets it.
        this.channelId = channelId;
    }

    public void setSeriesId(String channelId) {
        this.channelId = channelId;
    }

    public void setSeasonChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEpisodeChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSeriesId() {
        return channelId;
    }

    // episode_count
    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setNumber(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setSeasonEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    public String getEpisodeCount() {
        return episodeCount;
    }

    /**
     * Same value as getEpisodeCount, kept as text; parse it before counting.
     */
    public String getNumber() {
        return episodeCount;
    }

    // release_date / ep_release_date
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setStatus(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setEpReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSeasonReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setEpisodeReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * Returns the release date field, since setStatus writes there too.
     */
    public String getStatus() {
        return releaseDate;
    }

    public String getEpReleaseDate() {
        return releaseDate;
    }

    // description
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSeasonDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    // ep_description
    public void setEpDescription(String epDescription) {
        // A separate field from description, so setSeasonDescription never changes what
        // getEpisodeDescription returns.
        this.epDescription = epDescription;
    }

    public void setEpisodeDescription(String epDescription) {
        this.epDescription = epDescription;
    }

    public String getEpDescription() {
        return epDescription;
    }

    public String getEpisodeDescription() {
        return epDescription;
    }

    // ep_title
    public void setEpTitle(String epTitle) {
        // ep_title is stored apart from name: setEpisodeName changes getTitle, while
        // setEpisodeTitle changes only getEpTitle and getEpisodeTitle.
        this.epTitle = epTitle;
    }

    public void setEpisodeTitle(String epTitle) {
        this.epTitle = epTitle;
    }

    public String getEpTitle() {
        return epTitle;
    }

    public String getEpisodeTitle() {
        return epTitle;
    }

    // flag
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setEpisodeFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    // rating
    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    // a link's sid: the episode it plays
    public void setLinkId(String linkId) {
        // A link row keeps its episode reference here, apart from episodeId, so getSid on a link
        // row stays null unless setSid is also called.
        this.linkId = linkId;
    }

    public void setLinkSid(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkSid() {
        return linkId;
    }

    public String getLinkParentId() {
        return linkId;
    }

    public String getLinkEpisodeId() {
        return linkId;
    }

    // a link's src: the server code
    public void setLinkSource(String source) {
        this.source = source;
    }

    public void setLinkSrc(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getLinkSrc() {
        return source;
    }

    // a link's type
    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * getType reads linkType, so on season or episode rows it is null unless a link type was set.
     */
    public String getType() {
        return linkType;
    }

    public String getLinkType() {
        return linkType;
    }

    // a link's address
    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    // a subtitle's sid: the episode it belongs to
    public void setSubtitleId(String subtitleId) {
        // Subtitle rows keep their episode reference here, separate from linkId and episodeId.
        this.subtitleId = subtitleId;
    }

    public void setSubtitleSid(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    public String getSubtitleSid() {
        return subtitleId;
    }

    public String getSubtitleParentId() {
        return subtitleId;
    }

    public String getSubtitleEpisodeId() {
        return subtitleId;
    }

    // cnsub_cuc
    public void setSubtitleName(String subtitleName) {
        this.subtitleName = subtitleName;
    }

    public String getSubtitleName() {
        return subtitleName;
    }

    public String getSubtitle() {
        return subtitleName;
    }

    // cnsub_curl
    public void setSubtitleUrl(String subtitleUrl) {
        // Held as given; no check is made that it is a valid address.
        this.subtitleUrl = subtitleUrl;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }
}
