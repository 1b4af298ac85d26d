/*
 * Static registry of chat categories: an in-memory list is loaded from and written through
 * SmsApp.dataManager, while the selected category id and position are persisted in Preferences.
 * Mutators update storage, sometimes on TaskThreads.categoryThread, adjust the list and post
 * change events through SmsApp.getImageLoader(). Ids from 0 up to categoryCount are treated as
 * built-in by isValidCategoryId, so setCategoryCount must run before built-in and custom
 * categories can be told apart. initCategories2 fills the list only when it is empty, gives
 * built-in ids their localized titles, and loads the first chatroom page for every category.
 */
package unnamed;

import com.pelbenix.messenger.R;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CategoryManager {

  /**
   * getCategories returns this same list object, so callers see and can change it directly.
   */
  private static List<ChatCategory> categories = new ArrayList<>();
  /**
   * Exclusive upper bound for built-in ids; while it is 0, no id counts as built-in.
   */
  private static int categoryCount = 0;
  /**
   * Last result of getSelectedCategory; a blank ChatCategory until a match is found.
   */
  private static ChatCategory cachedCategory = new ChatCategory();
  /**
   * -1 means not yet read; getSelectedCategoryId loads it from Preferences on demand.
   */
  private static long selectedCategoryId = -1;
  /**
   * -1 means not yet read; getSelectedCategoryPosition loads it from Preferences on demand.
   */
  private static int selectedCategoryPosition = -1;

  /**
   * Resets only in-memory state; stored categories and the persisted selection stay, so the next
   * getSelectedCategoryId reloads the saved id.
   */
  public static void clearCategories() {
    EventLogger.logEvent("categories",
        "CategoryController -> Clear() -> categoryList.clear()");
    categories.clear();
    cachedCategory = new ChatCategory();
    selectedCategoryId = -1;
    selectedCategoryPosition = -1;
  }

  public static void setCategoryCount(int categoryCount) {
    CategoryManager.categoryCount = categoryCount;
  }

  /**
   * Rescans only when the cached id differs from the raw field; while that field is -1 the scan
   * runs and the getter loads the stored id. With no match, the previous cached value is returned
   * unchanged.
   */
  public static ChatCategory getSelectedCategory() {
    if (cachedCategory.categoryId != selectedCategoryId) {
      for (ChatCategory cat : categories) {
        if (cat.categoryId == getSelectedCategoryId()) {
          cachedCategory = cat;
          break;
        }
      }
    }
    return cachedCategory;
  }

  public static List<ChatCategory> getCategories() {
    return categories;
  }

  /**
   * First call reads ConvsLastSelectedCategory with default 2 and routes it through the setter,
   * which writes the value back.
   */
  public static long getSelectedCategoryId() {
    if (selectedCategoryId == -1) {
      Preferences.init();
      setSelectedCategoryId(Preferences
          .getLong("ConvsLastSelectedCategory", 2L));
    }
    return selectedCategoryId;
  }

  public static void setSelectedCategoryId(long id) {
    selectedCategoryId = id;
    Preferences.init();
    Preferences.put("ConvsLastSelectedCategory", id);
  }

  /**
   * Defaults to position 2 when nothing is stored; unlike the id getter, the loaded value is not
   * written back.
   */
  public static int getSelectedCategoryPosition() {
    if (selectedCategoryPosition == -1) {
      Preferences.init();
      selectedCategoryPosition =
          Preferences.getInt(
              "ConvsLastSelectedCategoryPosition",
              2);
    }
    return selectedCategoryPosition;
  }

  public static void setSelectedCategoryPosition(int pos) {
    selectedCategoryPosition = pos;
    Preferences.init();
    Preferences.put("ConvsLastSelectedCategoryPosition", pos);
  }

  /**
   * Returns the list index of the category with id 2, or 0 when it is absent; deleteCategory
   * stores this as the position when selection falls back to id 2.
   */
  public static int getSelectedCategoryIndex() {
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).categoryId == 2) {
        return i;
      }
    }
    return 0;
  }

  public static void initCategories2() {
    EventLogger.logEvent("categories",
        "CategoryController -> initCategories() -> categoryList size before if condition : " +
            categories.size());
    // Loads only when empty, so repeat calls do nothing until clearCategories empties the list.
    if (categories == null || categories.isEmpty()) {
      categories = SmsApp.dataManager.loadCategories();
      final String[] categoryNames = SmsApp.appContext.getResources()
          .getStringArray(R.array.categories);
      // Only logs; titling below still indexes the array and needs at least seven entries when ids
      // 0 to 6 are present.
      if (categoryNames.length == 0) {
        AppUtils.logException(new Exception("R.array.categories is empty"));
      }

      Preferences.init();
      // Badge counts come from the database only once GROUP_IMPORTED is set;
      // DatabaseCorruptionHandler clears that flag.
      if (Preferences.getBoolean("GROUP_IMPORTED", false)) {
        BadgeUtil.refreshBadgeFromDb(false);
      }

      final int catCount = categories.size();
      EventLogger.logEvent("categories",
          "CategoryController -> initCategories() -> categoryList size : " + categories.size());
      for (int j = 0; j < catCount; j++) {

        new StringBuilder().append(categories.get(j).categoryId).append(" -- ")
            .append(categories.get(j).title);
        // built-in categories get their localized titles and selection state
        if (isValidCategoryId(categories.get(j).categoryId)) {
          EventLogger.logEvent("initCategoriesJson",
              categories.get(j).categoryId + " -- " + categories.get(j).title);
          // The array is not in id order: id 6 takes entry 3 and ids 3, 4, 5 take entries 4, 5, 6,
          // so category 3 gets categoryNames[4]. archived is true only for the selected id.
          if (categories.get(j).categoryId == 0) {
            categories.get(j).setTitle(categoryNames[0]);
            categories.get(j).archived =
                categories.get(j).categoryId == getSelectedCategoryId();
          } else {
            if (categories.get(j).categoryId == 1) {
              categories.get(j).setTitle(categoryNames[1]);
              categories.get(j).archived =
                  categories.get(j).categoryId == getSelectedCategoryId();
            } else {
              if (categories.get(j).categoryId == 2) {
                categories.get(j).setTitle(categoryNames[2]);
                categories.get(j).archived =
                    categories.get(j).categoryId == getSelectedCategoryId();
              } else {
                if (categories.get(j).categoryId == 6) {
                  categories.get(j).setTitle(categoryNames[3]);
                  categories.get(j).archived =
                      categories.get(j).categoryId == getSelectedCategoryId();
                } else {
                  if (categories.get(j).categoryId == 3) {
                    categories.get(j).setTitle(categoryNames[4]);
                    categories.get(j).archived =
                        categories.get(j).categoryId == getSelectedCategoryId();
                  } else {
                    if (categories.get(j).categoryId == 4) {
                      categories.get(j).setTitle(categoryNames[5]);
                      categories.get(j).archived =
                          categories.get(j).categoryId == getSelectedCategoryId();
                    } else {
                      if (categories.get(j).categoryId == 5) {
                        categories.get(j).setTitle(categoryNames[6]);
                        categories.get(j).archived =
                            categories.get(j).categoryId == getSelectedCategoryId();
                      }
                    }
                  }
                }
              }
            }
          }
        }

        // Runs for every loaded category, built-in or custom, loading page 1 of its chatrooms.
        ChatroomManager.loadPage(1, ChatroomManager.categoryId, categories.get(j).categoryId);
      }
    }
  }

  public static void saveCategories(List<ChatCategory> categories) {
    SmsApp.dataManager.saveCategories(categories);
  }

  /**
   * Persists first, then queues a badge refresh and loads page 1 before adding to the list; the
   * new category becomes the selected one.
   */
  public static void addCategory(ChatCategory category) {
    SmsApp.dataManager.insertCategory(category);

    TaskThreads.badgeThread.postDelayed(new CategoryBadgeTask(category), 0L);
    ChatroomManager.loadPage(1, ChatroomManager.categoryId, category.categoryId);

    categories.add(category);
    setSelectedCategoryId(category.categoryId);
    SmsApp.getImageLoader().post(new CategoryChangeEvent(category));
  }

  /**
   * Built-in ids are ignored. When the deleted category was selected, the position becomes the
   * index of category 2 and the id falls back to 2.
   */
  public static void deleteCategory(final long categoryId) {
    if (!CategoryManager.isValidCategoryId(categoryId)) {
      SmsApp.dataManager.deleteCategory(categoryId);
      ChatCategory removed = getCategory(categoryId);
      categories.remove(removed);
      try {
        if (getSelectedCategoryId() == categoryId) {
          setSelectedCategoryPosition(getSelectedCategoryIndex());
          setSelectedCategoryId(2L);
        }
        SmsApp.getImageLoader().post(new CategoriesReloadedEvent());
        SmsApp.getImageLoader().post(new CategoryChangeEvent());
      } catch (Exception ex) {
        AppUtils.logException(ex);
      }
    }
  }

  /**
   * Replaces stored membership on the category thread by clearing then adding; the change event is
   * posted before that work runs, and in-memory userIds are not changed.
   */
  public static void addMessagesToCategory(final long categoryId,
                                           final List<Long> messageIds) {
    SmsApp.getImageLoader().post(new CategoryChangeEvent(categoryId));
    TaskThreads.categoryThread.postDelayed(new Runnable() {
      @Override
      public void run() {
        SmsApp.dataManager.clearCategoryMessages(categoryId);
        SmsApp.dataManager.addMessagesToCategory(categoryId, messageIds);
      }
    }, 0L);
  }

  /**
   * Only storage is renamed here; the title held by the in-memory ChatCategory is not changed.
   */
  public static void renameCategory(long categoryId, String title) {
    SmsApp.dataManager.renameCategory(categoryId, title);
    SmsApp.getImageLoader().post(new CategoryChangeEvent());
  }

  /**
   * For an id not in the list, getCategory yields a fresh ChatCategory outside the list, so only
   * the stored membership changes.
   */
  public static void addToCategory(final long categoryId,
                                   final Long messageId) {
    ChatCategory category = getCategory(categoryId);
    category.userIds.add(messageId);
    SmsApp.dataManager.addMessagesToCategory(categoryId,
        new ArrayList<>(Arrays.asList(messageId)));
  }

  /**
   * Built-in categories are left alone. A listed custom category whose userIds becomes empty is
   * deleted outright, and the row removal is still queued afterwards. Exceptions are only logged.
   */
  public static void removeFromCategory(final long categoryId,
                                        final long messageId) {
    try {
      if (!isValidCategoryId(categoryId)) {
        ChatCategory category = getCategory(categoryId);
        category.userIds.remove(Long.valueOf(messageId));
        if (categories.contains(category) && category.userIds.size() == 0) {
          deleteCategory(categoryId);
        }
        TaskThreads.categoryThread.postDelayed(new Runnable() {
          @Override
          public void run() {
            SmsApp.dataManager.removeMessageFromCategory(categoryId, messageId);
          }
        }, 0L);
      }
    } catch (Exception ex) {
      EventLogger.logEvent("CategoryController -> removeFromCategory", "Exception= " + ex.getMessage());
    }
  }

  /**
   * Same per-id removal without the empty-category delete; storage is updated on the calling
   * thread, and one failing id does not stop the rest.
   */
  public static void removeAllFromCategory(final long categoryId,
                                           List<Long> messageIds) {
    for (long messageId : messageIds) {
      try {
        if (!isValidCategoryId(categoryId)) {
          ChatCategory category = getCategory(categoryId);
          category.userIds.remove(Long.valueOf(messageId));
          SmsApp.dataManager.removeMessageFromCategory(categoryId, messageId);
        }
      } catch (Exception ex) {
        EventLogger.logEvent("CategoryController -> removeFromCategory", "Exception= " + ex.getMessage());
      }
    }
  }

  /**
   * Only the first category with the given id is checked, in memory; false when none matches.
   */
  public static boolean containsInCategory(final long categoryId,
                                           final long messageId) {

    if (!categories.isEmpty()) {
      for (final ChatCategory cat : categories) {
        if (cat.categoryId == categoryId) {
          if (cat.userIds.contains(messageId)) {
            return true;
          } else {
            return false;
          }
        }
      }
    }
    return false;
  }

  public static List<Long> getCategoryMessageIds(long categoryId) {
    return SmsApp.dataManager.getCategoryMessageIds(categoryId);
  }

  /**
   * Returns an empty string when the id is not in the loaded list.
   */
  public static String getCategoryTitle(long categoryId) {
    if (!categories.isEmpty()) {
      for (ChatCategory cat : categories) {
        if (cat.categoryId == categoryId) {
          return cat.title;
        }
      }
    }
    return "";
  }

  public static void insertDefaultCategories() {
    // insert the built-in categories on first run or after the upgrade
    Preferences.init();
    // Skips only when CategoryInsertDefault is already false and categoryUpgradedTo28 is true;
    // otherwise both flags are set and ids 0 to 6 are inserted on the category thread using one
    // ChatCategory whose id changes between inserts.
    if (!Preferences.getBoolean("CategoryInsertDefault", true)) {
      Preferences.init();
      if (Preferences.getBoolean("categoryUpgradedTo28", false)) {
        return;
      }
    }
    TaskThreads.categoryThread.postDelayed(new Runnable() {
      @Override
      public void run() {
        Preferences.init();
        Preferences.put("CategoryInsertDefault", false);
        Preferences.init();
        Preferences.put("categoryUpgradedTo28", true);
        ChatCategory cat = new ChatCategory();
        cat.categoryId = 0L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 1L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 2L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 3L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 4L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 5L;
        SmsApp.dataManager.insertCategory(cat);
        cat.categoryId = 6L;
        SmsApp.dataManager.insertCategory(cat);
      }
    }, 0L);
  }

  /**
   * Never returns null; an unknown id yields a new blank ChatCategory that is not added to the
   * list.
   */
  public static ChatCategory getCategory(long categoryId) {
    for (final ChatCategory cat : categories) {
      if (cat.categoryId == categoryId) {
        return cat;
      }
    }
    return new ChatCategory();
  }

  /**
   * With categoryCount 7, id 6 is built-in and id 7 is custom; negative ids are never built-in.
   */
  public static boolean isValidCategoryId(long catId) {
    return ((catId >= 0) && (catId < categoryCount));
  }
}
