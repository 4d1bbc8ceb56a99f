/*
 * Shows one gallery picture: newInstance hands the URL in through the fragment arguments, onCreate
 * reads it back, and once the layout exists Picasso loads it into the picture view, hiding a
 * loading image after a successful load.
 */
package app.fennetia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.fennetia.sdk.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class GiftGalleryFragment extends Fragment {

    private String url;

    /**
     * Keeping the URL in the arguments bundle rather than only in a field lets it survive when the
     * system recreates the fragment through its empty constructor.
     */
    public static final GiftGalleryFragment newInstance(String url) {
        GiftGalleryFragment f = new GiftGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        f.setArguments(bundle);
        return f;
    }

    // Reads the picture URL from the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made by newInstance; without arguments getArguments()
        // returns null.
        url = getArguments().getString("URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fennetia_fragment_gift_gallery, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView pictureView = (ImageView) view.findViewById(R.id.fragment_gift_gallery_picture_iv);
        Picasso.get().load(url).into(pictureView,
                new Callback() {
                    @Override public void onSuccess() {
                        ((ImageView) view.findViewById(R.id.fragment_gift_gallert_main_picture_loading_iv)).setVisibility(View.GONE);
                    }

                    // On failure the loading image stays visible.
                    @Override public void onError(Exception e) {
                    }
                });
    }
}
