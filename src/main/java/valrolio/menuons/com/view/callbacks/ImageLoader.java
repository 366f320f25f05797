/*
 * Interface with one method that takes a URL string and the ImageView meant to show that image.
 */
package valrolio.menuons.com.view.callbacks;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(String urlString, ImageView imageView);
}
