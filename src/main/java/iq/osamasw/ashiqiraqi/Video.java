package iq.osamasw.ashiqiraqi;

/**
 * One playlist item; pageToken is the next page token of the page it came from, empty on the last.
 */
public class Video {
    private String videoId;
    private String title;
    private String imageUrl;
    private String pageToken;

    /**
     * Nothing here checks for null, and the fields never change after construction.
     */
    public Video(String videoId, String title, String imageUrl, String pageToken){
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.pageToken = pageToken;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageToken() {
        return pageToken;
    }
}
