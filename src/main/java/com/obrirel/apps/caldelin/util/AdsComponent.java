/*
 * Builds the ordered list a screen renders by placing advertisement components between content
 * components, and takes each ad's background color from the component it follows. The three
 * placement routines work differently. handleShowAdsMixTablet copies into a new list, works from
 * the original indexes and first scans for the first list stack. handleShowAdMix inserts into the
 * caller's list in place. handleTabletAdsComponents appends at most one ad per call to a list the
 * caller is building. Every ad comes from the two factory methods, and its color comes from
 * getBackgroundColor.
 */
package com.obrirel.apps.caldelin.util;

import android.graphics.Color;

import com.obrirel.apps.caldelin.models.Component;

import java.util.ArrayList;

/**
 * This class will be in charge of grouping all ads components and insert at right position of
 * the article/asset contents.
 */

public class AdsComponent {
    private static final String TAG = "AdsComponent";

    // for tablets, add up any ads components
    public void handleTabletAdsComponents(int position, ArrayList<Component> displayedComponentList, Component currentComp,
                                          String pageType, String pageSubtopic) {
        // The ad is appended to the end of displayedComponentList, so it lands right after
        // whatever the caller added last, and its color is taken from currentComp.
        int adsBackgroundColor = getBackgroundColor(currentComp);
        // Position 1 always gets the middle ad, whatever currentComp's type is. Other positions
        // get an inc ad only for the three grid types, and any other type adds nothing.
        if (position == 1) {
            Component adMiddle = createAdComponent("app-leader-middle", 4, "middle",
                    adsBackgroundColor, pageType, pageSubtopic);
            displayedComponentList.add(adMiddle);
        } else if ((currentComp.getType() == Constants.COMPONENT_LIST_GRID)
                || (currentComp.getType() == Constants.COMPONENT_LIST_GRID_LIMIT_3)
                || (currentComp.getType() == Constants.COMPONENT_LIST_GRID_BRANDED_HERO_LIMIT_3)) {
            Component componentSupportSection = createAdComponent("app-leader-inc", 4, "inc",
                    adsBackgroundColor, pageType, pageSubtopic);
            displayedComponentList.add(componentSupportSection);
        }
    }

    // add ads into component list, even index
    public static ArrayList<Component> handleShowAdsMixTablet(ArrayList<Component> fullComponentList) {
        // Null or empty input is handed back as is, not replaced with a new list.
        if ((fullComponentList == null) || fullComponentList.isEmpty())
            return fullComponentList;

        ArrayList<Component> displayedComponentList = new ArrayList<>();

        // inc ads after a list stack only if the first non-empty list stack sits at an even index
        boolean isInsertIncAds = false;
        // This first pass looks for the first list stack whose assets are non-empty, skipping
        // other types and stacks with null or empty assets. That one index sets the flag for the
        // whole list: types [grid, stack] put it at index 1 and turn stack ads off, while [stack,
        // grid] put it at 0 and turn them on.
        int listSize = fullComponentList.size();
        for (int i = 0; i < listSize; ++i) {
            Component currentComp = fullComponentList.get(i);
            if ((currentComp.getType() != Constants.COMPONENT_LIST_STACK) || ((currentComp.getAssets() == null)
                    || (currentComp.getAssets().isEmpty())))
                continue;
            if (i % 2 == 0) {
                isInsertIncAds = true;
            }
            break;
        }

        // This second pass copies every component in order into the new list. Here i stays the
        // index in the original list, so ads already added do not shift later positions.
        for (int i = 0; i < listSize; ++i) {
            Component currentComp = fullComponentList.get(i);
            String pageType = currentComp.getAdPageType();
            String pageSubtopic = currentComp.getTopicSlug();
            int backgroundColor = getBackgroundColor(currentComp);
            displayedComponentList.add(currentComp);
            // A non-stack component at index 0 is followed by the top ad, at index 2 by the middle
            // ad, and at 4, 6, 8 and so on by an inc ad. Components at odd indexes get no ad.
            if (currentComp.getType() != Constants.COMPONENT_LIST_STACK) {
                Component adsComponent1 = null;
                if (i == 0) {
                    adsComponent1 = createAdComponent("app-leader-top", 4, "top",
                            backgroundColor, pageType, pageSubtopic);
                    displayedComponentList.add(adsComponent1);
                } else if (i == 2) {
                    adsComponent1 = createAdComponent("app-leader-middle", 4, "middle",
                            backgroundColor, pageType, pageSubtopic);
                    displayedComponentList.add(adsComponent1);
                } else if (i % 2 == 0) {
                    adsComponent1 = createAdComponent("app-leader-inc", 4, "inc",
                            backgroundColor, pageType, pageSubtopic);
                    displayedComponentList.add(adsComponent1);
                }
            } else {
                // An ad follows a list stack only at the end of a run of consecutive stacks, when
                // it is the last element or the next one is not a stack. With the flag set, types
                // [stack, stack, grid] produce stack, stack, inc ad, grid, middle ad.
                if ((i == listSize - 1) || ((i < listSize - 1) && (fullComponentList.get(i + 1).getType() != Constants.COMPONENT_LIST_STACK))) {
                    if (isInsertIncAds) {
                        Component adsComponentSiderail = createAdComponent("app-leader-inc", 4, "inc",
                                backgroundColor, pageType, pageSubtopic);
                        displayedComponentList.add(adsComponentSiderail);
                    }
                }
            }
        }
        return displayedComponentList;
    }

    public static ArrayList<Component> handleShowAdMix(ArrayList<Component> fullComponentList) {
        if ((fullComponentList == null) || fullComponentList.isEmpty())
            return fullComponentList;

        // This is the caller's list itself, so the inserts below change it and the size checked by
        // the loop grows with each ad.
        ArrayList<Component> displayedComponentList = fullComponentList;
        // Each insert lands at i + 1, which the loop visits next. That slot has an odd index and
        // adds nothing, so every original component ends up followed by exactly one ad. For
        // example, [A, B, C, D] becomes A, top, B, pos2, C, pos3, D, inc, with a final size of 8.
        for (int i=0; i<displayedComponentList.size(); ++i) {
            Component currentComp = displayedComponentList.get(i);
            // Each ad copies the page type, topic slug and background color of the component just
            // before it.
            String pageType = currentComp.getAdPageType();
            String pageSubtopic = currentComp.getTopicSlug();
            int backgroundColor = getBackgroundColor(currentComp);

            Component adsComponent1 = null;
            if (i == 0) {
                adsComponent1 = createNewAdComponent("app-flex-plus-top", 1, "top",
                        backgroundColor, pageType, pageSubtopic);
                displayedComponentList.add(i + 1, adsComponent1);
            } else if (i == 2) {
                adsComponent1 = createNewAdComponent("app-flex-plus-pos2", 10, "2",
                        backgroundColor, pageType, pageSubtopic);
                displayedComponentList.add(i + 1, adsComponent1);
            } else if (i == 4) {
                adsComponent1 = createNewAdComponent("app-flex-plus-pos3", 10, "3",
                        backgroundColor, pageType, pageSubtopic);
                displayedComponentList.add(i + 1, adsComponent1);
            } else if (i % 2 == 0) {
                adsComponent1 = createNewAdComponent("app-flex-plus-inc", 10, "inc",
                        backgroundColor, pageType, pageSubtopic);
                displayedComponentList.add(i + 1, adsComponent1);
            }
        }
        return displayedComponentList;
    }

    // get ads background color.
    public static int getBackgroundColor(Component currentComponent) {
        // The component's own show color wins. The metadata branding color is used only when that
        // is null or empty and metadata exists.
        String showBackgroundColor = currentComponent.getShowColor();
        if (((showBackgroundColor == null) || showBackgroundColor.isEmpty()) && (currentComponent.getMetadata() != null) ) {
            showBackgroundColor = currentComponent.getMetadata().getBrandingShowColor();
        }
        boolean isPlayerWithBranding = currentComponent.withBranding();
        boolean isWithBackground = currentComponent.withBackground();
        // The looked-up color is used only for branded components, which fall back to black when
        // it is empty or unparseable. Unbranded components get white without the background flag
        // and black with it, whatever show color they have.
        if (isPlayerWithBranding) {
            if ((showBackgroundColor == null) || showBackgroundColor.isEmpty())
                showBackgroundColor = "#000000";
            else {
                // check if the color string is valid or not
                try {
                    // This call only validates the string. An unknown value makes Color.parseColor
                    // throw IllegalArgumentException, and black is used instead, so the final
                    // parse below gets a value that has already passed or is a fixed literal.
                    Color.parseColor(showBackgroundColor);
                } catch (IllegalArgumentException e) {
                    showBackgroundColor = "#000000";
                }
            }
        } else if (!isWithBackground)
            showBackgroundColor = "#FFFFFF";
        else
            showBackgroundColor = "#000000";

        // Returns a packed ARGB int: for example, "#FFFFFF" gives 0xFFFFFFFF, with full alpha
        // added.
        return Color.parseColor(showBackgroundColor);
    }

    // create ads component based on given size/device
    public static Component createAdComponent(String adDeviceKey, int adSizeType,
                                              String pos, int bkgColor, String pageType, String pageSubtopic) {
        // Builds an ad placeholder marked as not yet loaded, carrying the slot key, position
        // label, size type, background and targeting values. handleTabletAdsComponents and
        // handleShowAdsMixTablet use this method.
        Component adComponent = new Component();
        adComponent.setType(Constants.COMPONENT_ADS);
        adComponent.setAdDivs(adDeviceKey);
        adComponent.setAdPosition(pos);
        adComponent.setAdSizeType(adSizeType);
        adComponent.setAdsLoaded(false);
        adComponent.setAdBackgroundColor(bkgColor);
        adComponent.setAdPageType(pageType);
        adComponent.setTopicSlug(pageSubtopic);
        return adComponent;
    }

    public static Component createNewAdComponent(String adDeviceKey, int adSizeType,
                                                 String pos, int bkgColor, String pageType, String pageSubtopic) {
        // Sets exactly the same fields as createAdComponent. handleShowAdMix uses this one, with
        // size type 1 for the top slot and 10 for the others.
        Component adComponent = new Component();
        adComponent.setType(Constants.COMPONENT_ADS);
        adComponent.setAdDivs(adDeviceKey);
        adComponent.setAdPosition(pos);
        adComponent.setAdSizeType(adSizeType);
        adComponent.setAdsLoaded(false);
        adComponent.setAdBackgroundColor(bkgColor);
        adComponent.setAdPageType(pageType);
        adComponent.setTopicSlug(pageSubtopic);
        return adComponent;
    }
}
