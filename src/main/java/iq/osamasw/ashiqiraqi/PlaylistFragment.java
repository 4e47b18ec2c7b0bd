/*
 * Shows one playlist's videos as a grid that grows page by page. onCreateView builds the request
 * URL from string resources and the playlistID argument, then starts the first load. It also sets
 * up the grid, an ad banner, a scroll listener and a refresh button. loadVideos fetches one page
 * in a background task, parses each item into a Video tagged with the response's next-page token,
 * and appends the page to the list shared with VideoAdapter. The scroll listener and the refresh
 * button both read the last video's token to request the following page.
 */
package iq.osamasw.ashiqiraqi;

import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * The same list instance is passed to VideoAdapter, so appending here and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<Video> videos;
    private AdView adView;
    ImageButton refreshButton;
    ProgressBar loadingBar;
    int firstVisibleItem, visibleCount, totalItems;

    private GridLayoutManager layoutManager;
    private VideoAdapter adapter;

    /**
     * lastTotal and loading together gate paging. loading stays true from a request until the item
     * count rises past lastTotal, so repeated scroll events cannot request the same page twice.
     */
    private int lastTotal = 0;
    private boolean loading = true;
    /**
     * How close, in items, the visible window may come to the end of the list before the next page
     * is requested.
     */
    private int visibleThreshold = 15;

    /**
     * The page size sent with every request.
     */
    String maxResults = "20";

    private void loadVideos(final String baseurl,String pagetoken){
        Log.d("ashiqdebugurl",baseurl);
        loadingBar.setVisibility(View.VISIBLE);
        new AsyncTask<String,Void,Void>(){
            // The page read in the background; it joins the adapter's list in onPostExecute.
            final List<Video> page = new ArrayList<>();
            // Set when the request or its data fails, so the refresh button can retry it.
            boolean failed;

            protected Void doInBackground(String... args){
                final OkHttpClient httpclient = new OkHttpClient();
                // The URL built in onCreateView ends with the pagetoken resource, so the token is
                // appended directly after it; the first call passes an empty token.
                final Request request = new Request.Builder().url(args[0] + args[1]).build();
                try {
                    // This runs synchronously on the task's worker thread. A network failure
                    // surfaces as an IOException, and malformed JSON or a missing field surfaces
                    // as a JSONException.
                    String responseString = httpclient.newCall(request).execute().body().string();
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONArray items = jsonObject.getJSONArray("items");
                    for(int i=0; i < items.length(); i++){
                        JSONObject item = items.getJSONObject(i);
                        JSONObject snippet = item.getJSONObject("snippet");
                        JSONObject resource = snippet.getJSONObject("resourceId");
                        JSONObject thumbs = null;
                        // Items without a thumbnails object are skipped, so a page may add fewer
                        // videos than it had items.
                        if (snippet.has("thumbnails")) {
                            String pageToken = "";
                            // Every video in a page carries the same next-page token, which is
                            // empty when the response has none. The last video in the list
                            // therefore tells the fragment where to resume.
                            if (  jsonObject.has("nextPageToken"))
                                  pageToken =  jsonObject.getString("nextPageToken");

                            thumbs = snippet.getJSONObject("thumbnails");
                            JSONObject thumbo = thumbs.getJSONObject("high");
                            String eachimgurl = thumbo.getString("url");
                               Video video = new Video(
                                       resource.getString("videoId"),
                                       snippet.getString("title"),
                                       eachimgurl, pageToken
                               );
                            page.add(video);
                        }
                    }
                } catch (IOException e) {
                    String eer = "errorNet";
                    if (e.getMessage() != null) {
                        eer = e.getMessage();
                    }

                    e.printStackTrace();
                    Log.e("jsonerror:", eer);
                    failed = true;

                } catch (JSONException e) {
                    String eer = "jsonerrorNet";
                    if (e.getMessage() != null) {
                        eer = e.getMessage();
                    }

                    e.printStackTrace();
                    Log.e("jsonerror:", eer);
                    failed = true;
                }
                return null;
            }
            // This runs on the main thread, so it may touch the views and the shared list that the
            // adapter reads.
            protected void onPostExecute(Void result){
                loadingBar.setVisibility(View.GONE);
                videos.addAll(page);
                // The refresh button retries from the last video's token, so it shows once one has loaded.
                if (failed && videos.size() > 0) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingBar.setVisibility(View.VISIBLE);
            }
        }.execute(baseurl,pagetoken);
    }

    private boolean isNetworkAvailable() {
        // True only when an active network exists and is connected or connecting; no active
        // network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        Bundle bundle = this.getArguments();
        // The ID comes from the pager adapter's arguments, and a missing key puts an empty ID into
        // the URL.
        String playlistId = bundle.getString("playlistID", "");
        final View view = inflater.inflate(R.layout.frag_one, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.moviesrv);
        refreshButton = (ImageButton) view.findViewById(R.id.refresh_m);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
        refreshButton.setVisibility(View.GONE);

        // Without a network the view is returned early. No list, adapter, scroll listener or
        // refresh handler is set up, so the page stays empty until the fragment's view is created
        // again.
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            return view;
        }
        loadingBar.setVisibility(View.GONE);
        videos = new ArrayList<>();
        final String url =  getResources().getString(R.string.baseurl)+
                            getResources().getString(R.string.and)+
                            getResources().getString(R.string.maxresults)+maxResults+getResources().getString(R.string.and)+
                            getResources().getString(R.string.playlist)+playlistId+getResources().getString(R.string.and)+getResources().getString(R.string.apikey) +getResources().getString(R.string.and)+getResources().getString(R.string.pagetoken);
        // The first page is requested before the adapter exists. onPostExecute is posted to the
        // main thread, so it runs after this method has set the adapter below.
        loadVideos(url,"");
        recyclerView.setHasFixedSize(true);
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 5 columns in landscape
            layoutManager = new GridLayoutManager(getContext(), 5);
        }else{
            // 3 columns in portrait
            layoutManager = new GridLayoutManager(getContext(), 3);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(videos, getContext());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);

                visibleCount = recyclerView.getChildCount();
                totalItems = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Worked example: after a first page of 20 arrives, totalItems 20 exceeds
                // lastTotal 0, so loading clears and lastTotal becomes 20. With 9 cells on screen
                // and the first visible item at 0, 20 - 9 = 11 is at most 0 + 15. The next page is
                // therefore requested at once, and loading stays set until the count grows again.
                if (loading && totalItems > lastTotal) {
                    loading = false;
                    lastTotal = totalItems;
                }
                if (!loading && (totalItems - visibleCount)<=(firstVisibleItem + visibleThreshold)) {
                    // near the end of the list: request the next page if there is one
                    Log.i("LastScrool size", videos.get(videos.size() - 1).getPageToken());
                    // An empty token marks the last page, so no request is made and loading stays
                    // false.
                    if (!videos.get(videos.size() - 1).getPageToken().equals("")) {
                        loadVideos(url,videos.get(videos.size() - 1).getPageToken());
                        loading = true;

                    }

                }

            }

        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the last video carries the token of the page after it, this repeats the
                // request that failed. loading is left as it was, so it clears once the retried
                // page raises the count.
                if(videos.size() > 0) {
                    String pageToken = videos.get(videos.size() - 1).getPageToken();
                    loadVideos(url,pageToken);
                    refreshButton.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }
}
