/*
 * Runnable that calls TagsManager.uploadTags when run; it is built with a TagsSettingFragment.
 */
package app.core;

import com.brarofen.musicx.ui.fragment.TagsSettingFragment;

public class TagsSettingRefresher implements Runnable {

    final TagsSettingFragment fragment;

    public TagsSettingRefresher(TagsSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TagsManager.uploadTags();
    }

}
