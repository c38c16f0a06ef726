/*
 * Lets the user toggle music tags in a sticky-header grid, tracking the choice as one bit per tag
 * in a static int. The tag names come from a string array split into a language section (indices 0
 * to 3) and a style section (4 to 15), plus a trailing summary section with no items.
 * updateTagSelection lets outside code set or clear a tag's bit, and the grid reads the same bits
 * back whenever it binds a row. Nothing is saved until onDestroy. There, bits that differ from
 * AppSettings are stored and flagged for upload, and a refresh is started on the thread pool.
 */
package com.brarofen.musicx.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.ui.view.sticky.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppSettings;
import app.core.SectionListAdapter;
import app.core.TagsBackClickListener;
import app.core.TagsSettingCheckedListener;
import app.core.TagsSettingRefresher;
import app.core.ViewLogHelper;

public class TagsSettingFragment extends BaseSettingFragment {

  private static final String TAG = TagsSettingFragment.class.getSimpleName();

  private List<TagCategory> categories;

  private String[] tagNames;

  /**
   * Bit i set means tagNames[i] is selected; for example, 0b1001 selects indices 0 and 3. The
   * field is static, so every instance shares it, and it is only reloaded from AppSettings in
   * onCreate.
   */
  private static int selectedTagBits;

  static class TagCategory {
    List<String> tags;
    String title;

    private TagCategory() {}
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    tagNames = OksApp.getContext().getResources().getStringArray(R.array.music_inst_play_tags);
    buildCategories();
    // The working copy starts equal to the stored flag, so onDestroy saves only when the user
    // actually changed something.
    selectedTagBits = AppSettings.getTagsFlag();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onShown() {
    super.onShown();
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.TAG_SETTING.getSegment());
  }

  private void buildCategories() {
    List<String> tags = Arrays.asList(tagNames);
    categories = new ArrayList<TagCategory>();
    TagCategory languageCategory = new TagCategory();
    // Both lists are views over the array-backed list. The array must hold at least 16 names, or
    // subList throws IndexOutOfBoundsException.
    languageCategory.tags = tags.subList(0, 4);
    languageCategory.title = getResources().getString(R.string.tag_category_language);
    categories.add(languageCategory);

    TagCategory styleCategory = new TagCategory();
    styleCategory.tags = tags.subList(4, 16);
    styleCategory.title = getResources().getString(R.string.tag_category_style);
    categories.add(styleCategory);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_tags_setting, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onDestroy() {
    // Example: the stored flag is 0b0011 and the user unchecks index 1, so the bits become 0b0001.
    // The new value is then saved, an upload is flagged and TagsSettingRefresher runs on the
    // thread pool. Unchanged bits skip all three steps.
    if (selectedTagBits != AppSettings.getTagsFlag()) {
      AppSettings.setTagsFlag(selectedTagBits);
      AppSettings.CheckerPrefs.setNeedUploadTagsSetting(true);
      ThreadPool.execute(new TagsSettingRefresher(this));
    }
    super.onDestroy();
  }

  private void closeSelf() {
    getActivity().getFragmentManager().popBackStack();
  }

  private void initViews(View view) {
    TagsBackClickListener backClick = new TagsBackClickListener(this);
    View backSummary = view.findViewById(R.id.tags_summary);
    View backButton = view.findViewById(R.id.back_btn);
    backSummary.setOnClickListener(backClick);
    backButton.setOnClickListener(backClick);
    ViewLogHelper.logElement(backSummary, ViewLogPackage.Element.TEXT_LINK, null, "back");
    ViewLogHelper.logElement(backButton, ViewLogPackage.Element.TEXT_LINK, null, "back");

    TagsSettingCheckedListener checkedListener = new TagsSettingCheckedListener(this);
    StickyGridHeadersGridView tagsGridView = (StickyGridHeadersGridView) view.findViewById(R.id.tags_gridView);
    tagsGridView.setAreHeadersSticky(false);
    TagGridAdapter tagGridAdapter = new TagGridAdapter(categories, tagNames, checkedListener);
    tagsGridView.setAdapter(tagGridAdapter);
  }

  public static void closeSelfOf(TagsSettingFragment fragment) {
    fragment.closeSelf();
  }

  public static void updateTagSelection(boolean isChecked, Integer index) {
    setTagBit(isChecked, index);
  }

  /**
   * The stored selection; example: with bits 0b101, the result holds tagNames[0] and tagNames[2].
   */
  public static List<String> getSelectedTags(String[] tagNames) {
    // Reads the saved flag, not the in-memory bits, so edits on an open screen are not included
    // until onDestroy stores them.
    int tagsCount = tagNames.length;
    int storedBits = AppSettings.getTagsFlag();
    List<String> result = new ArrayList<String>();
    for (int i = 0; i < tagsCount; i++) {
      if ((storedBits & (1 << i)) != 0) {
        result.add(tagNames[i]);
      }
    }
    return result;
  }

  private static void setTagBit(boolean isChecked, Integer index) {
    // Example: index 5 gives the mask 0b100000. Checking ORs it in, and unchecking clears only
    // that bit with AND NOT. The index must be 0 to 31, because Java uses only the low five bits
    // of an int shift count; a null index throws NullPointerException on unboxing.
    int mask = 1 << index;
    if (isChecked) {
      selectedTagBits |= mask;
    } else {
      selectedTagBits &= ~mask;
    }
  }

  private static boolean isTagSelected(int index) {
    return (selectedTagBits & (1 << index)) != 0;
  }

  static class TagItemHolder {
    View itemView;
    ToggleButton toggle;

    private TagItemHolder() {}
  }

  static class TagGridAdapter extends BaseAdapter implements SectionListAdapter {

    private List<TagCategory> categories;
    private String[] tagNames;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    TagGridAdapter(List<TagCategory> categories, String[] tagNames,
        CompoundButton.OnCheckedChangeListener checkedListener) {
      this.categories = categories;
      this.tagNames = tagNames;
      this.checkedListener = checkedListener;
    }

    @Override
    public int getSectionItemCount(int section) {
      // Sections past the categories, which means the summary footer, have zero items.
      if (section < categories.size()) {
        TagCategory category = categories.get(section);
        return category.tags.size();
      }
      return 0;
    }

    @Override
    public int getSectionCount() {
      // There is one more section than there are categories, for the summary text shown after the
      // tag sections.
      return categories.size() + 1;
    }

    @Override
    public View getSectionView(int section, View sectionView, ViewGroup parent) {
      Context context = parent.getContext();
      TextView sectionTitle = new TextView(context);
      if (section < categories.size()) {
        // The first category title is drawn at 20dp and later titles at 13dp.
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, section == 0 ? 20 : 13);
        sectionTitle.setText(categories.get(section).title);
        sectionTitle.setTextColor(context.getResources().getColor(R.color.white));
      } else {
        // The footer section gets vertical padding, extra line spacing, a dimmer color and
        // centered summary text.
        int margin =
            context.getResources().getDimensionPixelSize(R.dimen.tags_setting_summary_padding);
        sectionTitle.setPadding(0, margin, 0, margin);
        sectionTitle.setLineSpacing(
            context.getResources().getDimensionPixelSize(R.dimen.powered_line_extra), 1.0f);
        sectionTitle
            .setTextColor(context.getResources().getColor(R.color.thirty_transparent_white));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sectionTitle.setText(R.string.tag_summary);
        sectionTitle.setGravity(Gravity.CENTER);
      }
      return sectionTitle;
    }

    @Override
    public int getCount() {
      // Items are numbered across all sections, so a position is both the index into tagNames and
      // the bit index in selectedTagBits.
      return tagNames.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TagItemHolder holder;
      if (convertView == null) {
        holder = new TagItemHolder();
        holder.itemView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_setting_item, parent,
                false);
        holder.toggle = (ToggleButton) holder.itemView.findViewById(R.id.toggle_btn);
        holder.itemView.setTag(holder);
      } else {
        holder = (TagItemHolder) convertView.getTag();
      }
      // The listener is detached while the state is set, so the recycled row's listener does not
      // fire for the old position with the new value.
      boolean isChecked = TagsSettingFragment.isTagSelected(position);
      holder.toggle.setOnCheckedChangeListener(null);
      holder.toggle.setChecked(isChecked);
      holder.toggle.setText(tagNames[position]);
      holder.toggle.setTextOn(tagNames[position]);
      holder.toggle.setTextOff(tagNames[position]);
      // The toggle carries its position as its tag, since one listener instance serves every row.
      holder.toggle.setTag(Integer.valueOf(position));
      holder.toggle.setOnCheckedChangeListener(checkedListener);
      return holder.itemView;
    }
  }
}
