/*
 * Builds the default page tree for the mobile app and finds the article page in it.
 * generateDefaultPagesHierarchy creates every node by name. It hangs the doors and the
 * miscellaneous pages directly under a ROOT node, then fills each door with its pages.
 * getArticlePageNode takes such a root and asks it for the child named ArticleDefault. Many leaf
 * node objects are shared rather than copied, so one instance can sit under the front, topics,
 * sections and settings doors at the same time. No state outlives a call, because every call
 * builds new node objects.
 */
package com.caldelin.cnbbusinesslogic.pagenavi.ott

import com.caldelin.cnbbusinesslogic.pagenavi.common.CNBPageNode

/**
 * Helper functions for building the default hierarchy of the CNBPageNode tree.
 */

class CNBPagesHierarchyMobile {

    /**
     * Holds only stateless functions, so both are called on the class without an instance; the
     * only order needed is to build a tree before searching it.
     */
    companion object {

        /**
         * Passes findChildNode's nullable result straight back, so callers must handle null when
         * no node of that name is found. In the tree from generateDefaultPagesHierarchy, the only
         * node named ArticleDefault is a direct child of ROOT, so passing that root reaches it.
         */
        fun getArticlePageNode(rootNode: CNBPageNode): CNBPageNode? {

            return rootNode.findChildNode("ArticleDefault")
        }

        /**
         * Returns a new ROOT whose direct children are 17 nodes: two onboarding pages, seven
         * doors, three weather pages and five default pages. The nodes are constructed inside the
         * call, so each call yields a tree independent of earlier ones, and a caller may change
         * its tree without affecting another caller's.
         */
        fun generateDefaultPagesHierarchy(): CNBPageNode {

            /*
            The most important part is how doors are defined, which leaf pages are included in the doors.
            The rest of the hierarchy defines paths in the app.
            */

            val appPagesRoot: CNBPageNode =
                CNBPageNode("ROOT")

            // Misc:

            val weatherPageNode: CNBPageNode =
                CNBPageNode("Weather")
            // Forecast and radar are not children of the weather node; all three are added
            // straight under ROOT below, so they are siblings at one level.
            val weatherForecastPageNode: CNBPageNode =
                CNBPageNode("Weather_Forecast")
            val weatherRadarPageNode: CNBPageNode =
                CNBPageNode("Weather_Radar")

            // The onboarding pages get no children and hang directly off ROOT.
            val onboardingLanding: CNBPageNode =
                CNBPageNode("Onboarding_Landing")
            val onboardingNotificationSettings: CNBPageNode =
                CNBPageNode("Onboarding_NotificationSettings")

            // Front door root; it receives the same shared content node objects as the topics and
            // settings doors.
            val mobileFrontDoorRoot: CNBPageNode =
                CNBPageNode("FrontDoor_Latest")

            // Shows door root; it is the deepest branch, since some show pages below get their own
            // sub-pages.
            val showsDoorRoot: CNBPageNode =
                CNBPageNode("shows-door")

            // This door receives no children anywhere in this method, so it is a leaf directly
            // under ROOT.
            val liveDoorRoot: CNBPageNode =
                CNBPageNode("flyout-live")

            val localDoorRoot: CNBPageNode =
                CNBPageNode("local-door")

            val settingsDoorRoot: CNBPageNode =
                CNBPageNode("SettingsDoor")

            val topicsDoorRoot: CNBPageNode =
                CNBPageNode("topics-door")

            // Sections door root; unlike the front and topics doors, it gets separate copies of
            // the eleven topic pages instead of the shared objects.
            val sectionsDoorRoot: CNBPageNode =
                CNBPageNode("sections-door")

            // These are the first twelve children of ROOT; the remaining five are added after
            // their nodes are created below.
            appPagesRoot.addChild(onboardingLanding)
            appPagesRoot.addChild(onboardingNotificationSettings)
            appPagesRoot.addChild(mobileFrontDoorRoot)
            appPagesRoot.addChild(showsDoorRoot)
            appPagesRoot.addChild(liveDoorRoot)
            appPagesRoot.addChild(localDoorRoot)
            appPagesRoot.addChild(settingsDoorRoot)
            appPagesRoot.addChild(topicsDoorRoot)
            appPagesRoot.addChild(sectionsDoorRoot)
            appPagesRoot.addChild(weatherPageNode)
            appPagesRoot.addChild(weatherForecastPageNode)
            appPagesRoot.addChild(weatherRadarPageNode)

            val videoPlayerPageNode: CNBPageNode =
                CNBPageNode("VideoPlayer")

            // The only node named ArticleDefault in this tree, and the one getArticlePageNode
            // searches for on the root.
            val splashArticleDefaultPageNode: CNBPageNode =
                CNBPageNode("ArticleDefault")

            val splashLinkPageDefaultPageNode: CNBPageNode =
                CNBPageNode("LinkPageDefault")

            val splashWebViewDefaultPageNode: CNBPageNode =
                CNBPageNode("WebViewDefault")

            val pageUiDefaultPageNode: CNBPageNode =
                CNBPageNode("PageUIDefault")



            // Hierarchy misc pages
            appPagesRoot.addChild(videoPlayerPageNode)
            appPagesRoot.addChild(splashArticleDefaultPageNode)
            appPagesRoot.addChild(splashLinkPageDefaultPageNode)
            appPagesRoot.addChild(splashWebViewDefaultPageNode)
            // Last node added to ROOT; nothing else is attached to it afterwards, which leaves
            // ROOT with 17 direct children.
            appPagesRoot.addChild(pageUiDefaultPageNode)



            // Content Pages:
            // Hierarchy Doors:

            // frontdoor/topicsDoor:
            val usNewsPageNode: CNBPageNode = CNBPageNode(
                "us"
            )
            // These eleven topic nodes are single objects added to several doors. The same holds
            // for the pictures, video and election nodes and for the eight live and episode nodes
            // below. A child added to any of them therefore appears under every door that holds
            // it.
            val worldNewsPageNode: CNBPageNode = CNBPageNode(
                "world"
            )
            val politicsNewsPageNode: CNBPageNode = CNBPageNode(
                "politics"
            )
            val entertainmentNewsPageNode: CNBPageNode = CNBPageNode(
                "entertainment"
            )
            val healthNewsPageNode: CNBPageNode = CNBPageNode(
                "health"
            )
            val moneyNewsPageNode: CNBPageNode = CNBPageNode(
                "moneywatch"
            )
            val scitechNewsPageNode: CNBPageNode = CNBPageNode(
                "scitech"
            )
            // Technology, scitech and science are three separate sibling nodes under each door,
            // not nested inside one another.
            val techNewsPageNode: CNBPageNode = CNBPageNode(
                "technology"
            )
            val crimeNewsPageNode: CNBPageNode = CNBPageNode(
                "crime"
            )
            val scienceNewsPageNode: CNBPageNode = CNBPageNode(
                "science"
            )
            val spaceNewsPageNode: CNBPageNode = CNBPageNode(
                "space"
            )


            // The pictures and video nodes are shared by all four content doors, including the
            // sections door, which copies only the topic pages.
            val picsPageNode: CNBPageNode = CNBPageNode(
                "pictures"
            )
            val videoPageNode: CNBPageNode = CNBPageNode(
                "video"
            )

            val raceTo2020Node: CNBPageNode = CNBPageNode(
                "race-to-2020"
            )

            // live channels and full episode pages

            val amFullEpisodesPageNode: CNBPageNode = CNBPageNode(
                "am-full-episodes"
            )
            // Two names in this group are reused by separate show root objects in the shows door,
            // so a name alone does not identify one node in the whole tree.
            val cbsnAmPageNode: CNBPageNode = CNBPageNode(
                "cbsn-am"
            )
            val redAndBlueFullEpisodesPageNode: CNBPageNode = CNBPageNode(
                "red-and-blue-full-episodes"
            )
            // Has the same name as a show root built for the shows door, but it is a different
            // object and gets no children.
            val cbsnTheTakeoutChannelPageNode: CNBPageNode = CNBPageNode(
                "cbsn-the-takeout"
            )
            val theTakeoutChannelPageNode: CNBPageNode = CNBPageNode(
                "the-takeout"
            )
            val theTakeoutFullEpisodesPageNode: CNBPageNode = CNBPageNode(
                "the-takeout-full-episodes"
            )
            val cbsnTheTakeoutFullEpisodesPageNode: CNBPageNode = CNBPageNode(
                "cbsn-the-takeout-latest"
            )
            // This is the one shared node that the settings door leaves out.
            val allLiveTvChannelsPageNode: CNBPageNode = CNBPageNode(
                "live-channels"
            )


            // The front door gets all 22 shared nodes: 11 topics, pictures, video, the election
            // node and 8 live or episode nodes.
            mobileFrontDoorRoot.addChild(usNewsPageNode)
            mobileFrontDoorRoot.addChild(worldNewsPageNode)
            mobileFrontDoorRoot.addChild(politicsNewsPageNode)
            mobileFrontDoorRoot.addChild(entertainmentNewsPageNode)
            mobileFrontDoorRoot.addChild(healthNewsPageNode)
            mobileFrontDoorRoot.addChild(moneyNewsPageNode)
            mobileFrontDoorRoot.addChild(scitechNewsPageNode)
            mobileFrontDoorRoot.addChild(techNewsPageNode)
            mobileFrontDoorRoot.addChild(crimeNewsPageNode)
            mobileFrontDoorRoot.addChild(scienceNewsPageNode)
            mobileFrontDoorRoot.addChild(spaceNewsPageNode)
            mobileFrontDoorRoot.addChild(picsPageNode)
            mobileFrontDoorRoot.addChild(videoPageNode)
            mobileFrontDoorRoot.addChild(raceTo2020Node)
            mobileFrontDoorRoot.addChild(amFullEpisodesPageNode)
            mobileFrontDoorRoot.addChild(cbsnAmPageNode)
            mobileFrontDoorRoot.addChild(redAndBlueFullEpisodesPageNode)
            mobileFrontDoorRoot.addChild(cbsnTheTakeoutChannelPageNode)
            mobileFrontDoorRoot.addChild(theTakeoutChannelPageNode)
            mobileFrontDoorRoot.addChild(theTakeoutFullEpisodesPageNode)
            mobileFrontDoorRoot.addChild(cbsnTheTakeoutFullEpisodesPageNode)
            mobileFrontDoorRoot.addChild(allLiveTvChannelsPageNode)


            // The topics door receives the same 22 objects in the same order as the front door, so
            // both doors hold identical children; adding a page to only one of these lists makes
            // the two doors differ.
            topicsDoorRoot.addChild(usNewsPageNode)
            topicsDoorRoot.addChild(worldNewsPageNode)
            topicsDoorRoot.addChild(politicsNewsPageNode)
            topicsDoorRoot.addChild(entertainmentNewsPageNode)
            topicsDoorRoot.addChild(healthNewsPageNode)
            topicsDoorRoot.addChild(moneyNewsPageNode)
            topicsDoorRoot.addChild(scitechNewsPageNode)
            topicsDoorRoot.addChild(techNewsPageNode)
            topicsDoorRoot.addChild(crimeNewsPageNode)
            topicsDoorRoot.addChild(scienceNewsPageNode)
            topicsDoorRoot.addChild(spaceNewsPageNode)
            topicsDoorRoot.addChild(picsPageNode)
            topicsDoorRoot.addChild(videoPageNode)
            topicsDoorRoot.addChild(raceTo2020Node)
            topicsDoorRoot.addChild(amFullEpisodesPageNode)
            topicsDoorRoot.addChild(cbsnAmPageNode)
            topicsDoorRoot.addChild(redAndBlueFullEpisodesPageNode)
            topicsDoorRoot.addChild(cbsnTheTakeoutChannelPageNode)
            topicsDoorRoot.addChild(theTakeoutChannelPageNode)
            topicsDoorRoot.addChild(theTakeoutFullEpisodesPageNode)
            topicsDoorRoot.addChild(cbsnTheTakeoutFullEpisodesPageNode)
            topicsDoorRoot.addChild(allLiveTvChannelsPageNode)







            // frontdoor/sectionsDoor:
            // copies of leaf pages from above
            val usNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "us"
            )
            // These are new objects that carry the same names as the shared topic nodes. Children
            // added to one set are not added to the other, even though a lookup by name sees the
            // same strings.
            val worldNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "world"
            )
            val politicsNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "politics"
            )
            val entertainmentNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "entertainment"
            )
            val healthNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "health"
            )
            val moneyNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "moneywatch"
            )
            val scitechNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "scitech"
            )
            val techNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "technology"
            )
            val crimeNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "crime"
            )
            val scienceNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "science"
            )
            // Last of the eleven copies; the pictures, video, election and live nodes are not
            // copied and are shared below.
            val spaceNewsSectionLookupNode: CNBPageNode = CNBPageNode(
                "space"
            )

            // The sections door ends with 22 children in the same order as the front door: first
            // the eleven copies, then the eleven shared non-topic nodes.
            sectionsDoorRoot.addChild(usNewsSectionLookupNode)
            sectionsDoorRoot.addChild(worldNewsSectionLookupNode)
            sectionsDoorRoot.addChild(politicsNewsSectionLookupNode)
            sectionsDoorRoot.addChild(entertainmentNewsSectionLookupNode)
            sectionsDoorRoot.addChild(healthNewsSectionLookupNode)
            sectionsDoorRoot.addChild(moneyNewsSectionLookupNode)
            sectionsDoorRoot.addChild(scitechNewsSectionLookupNode)
            sectionsDoorRoot.addChild(techNewsSectionLookupNode)
            sectionsDoorRoot.addChild(crimeNewsSectionLookupNode)
            sectionsDoorRoot.addChild(scienceNewsSectionLookupNode)
            sectionsDoorRoot.addChild(spaceNewsSectionLookupNode)
            // From here on, the sections door takes the shared instances, not copies.
            sectionsDoorRoot.addChild(picsPageNode)
            sectionsDoorRoot.addChild(videoPageNode)
            sectionsDoorRoot.addChild(raceTo2020Node)
            sectionsDoorRoot.addChild(amFullEpisodesPageNode)
            sectionsDoorRoot.addChild(cbsnAmPageNode)
            sectionsDoorRoot.addChild(redAndBlueFullEpisodesPageNode)
            sectionsDoorRoot.addChild(cbsnTheTakeoutChannelPageNode)
            sectionsDoorRoot.addChild(theTakeoutChannelPageNode)
            sectionsDoorRoot.addChild(theTakeoutFullEpisodesPageNode)
            sectionsDoorRoot.addChild(cbsnTheTakeoutFullEpisodesPageNode)
            // Unlike the settings door, the sections door does include the live channels node.
            sectionsDoorRoot.addChild(allLiveTvChannelsPageNode)




            // frontdoor/showsDoor

            // tv show pages with sub pages
            val sixtyMinutesRoot: CNBPageNode = CNBPageNode(
                "60-minutes"
            )
            // Each sub-page name joins its show root's name and a sub-page key with a pipe; a root
            // named X gets pages such as X|latest.
            val sixtyMinutesLatestClipsPage: CNBPageNode = CNBPageNode(
                "60-minutes|latest"
            )
            val sixtyMinutesOvertimePage: CNBPageNode = CNBPageNode(
                "60-minutes|overtime"
            )
            val sixtyMinutesSegmentExtrasPage: CNBPageNode = CNBPageNode(
                "60-minutes|segment-extras"
            )
            // The variable name differs from the node name; only the string passed to the
            // constructor goes into the tree.
            val sixtyMinutesThisWeekignPage: CNBPageNode = CNBPageNode(
                "60-minutes|this-week"
            )
            // Sub-pages hang under their show root, so the root is two levels below ROOT (ROOT,
            // shows door, show root) and its sub-pages are three levels below.
            sixtyMinutesRoot.addChild(sixtyMinutesLatestClipsPage)
            sixtyMinutesRoot.addChild(sixtyMinutesOvertimePage)
            sixtyMinutesRoot.addChild(sixtyMinutesSegmentExtrasPage)
            sixtyMinutesRoot.addChild(sixtyMinutesThisWeekignPage)


            val eveningNewsRoot: CNBPageNode = CNBPageNode(
                "evening-news"
            )
            val eveningNewsLatestClipsPage: CNBPageNode = CNBPageNode(
                "evening-news|latest-clips"
            )
            val eveningNewsFullEpisodesPage: CNBPageNode = CNBPageNode(
                "evening-news|full-episodes"
            )
            val eveningNewsInterviewsPage: CNBPageNode = CNBPageNode(
                "evening-news|interviews"
            )
            val eveningNewsOnTheRoadPage: CNBPageNode = CNBPageNode(
                "evening-news|on-the-road"
            )
            eveningNewsRoot.addChild(eveningNewsLatestClipsPage)
            eveningNewsRoot.addChild(eveningNewsFullEpisodesPage)
            eveningNewsRoot.addChild(eveningNewsInterviewsPage)
            eveningNewsRoot.addChild(eveningNewsOnTheRoadPage)


            val cbsThisMorningRoot: CNBPageNode = CNBPageNode(
                "cbs-this-morning"
            )
            val cbsThisMorningLatestClipsPage: CNBPageNode = CNBPageNode(
                "cbs-this-morning|latest-clips"
            )
            val cbsThisMorningGreenRoomPage: CNBPageNode = CNBPageNode(
                "cbs-this-morning|the-green-room"
            )
            val cbsThisMorningSaturdayPage: CNBPageNode = CNBPageNode(
                "cbs-this-morning|saturday"
            )
            cbsThisMorningRoot.addChild(cbsThisMorningLatestClipsPage)
            cbsThisMorningRoot.addChild(cbsThisMorningGreenRoomPage)
            cbsThisMorningRoot.addChild(cbsThisMorningSaturdayPage)


            // Show roots differ in sub-page count, from two here to four in the first two roots;
            // nothing requires a fixed number.
            val faceTheNationRoot: CNBPageNode = CNBPageNode(
                "face-the-nation"
            )
            val faceTheNationLatestClipsPage: CNBPageNode = CNBPageNode(
                "face-the-nation|latest-clips"
            )
            val faceTheNationFullEpisodesPage: CNBPageNode = CNBPageNode(
                "face-the-nation|full-episodes"
            )
            faceTheNationRoot.addChild(faceTheNationLatestClipsPage)
            faceTheNationRoot.addChild(faceTheNationFullEpisodesPage)


            val sundayMorningWithJaneRoot: CNBPageNode = CNBPageNode(
                "sunday-morning"
            )
            val sundayMorningWithJaneLatestClipsPage: CNBPageNode = CNBPageNode(
                "sunday-morning|latest-clips"
            )
            val sundayMorningWithJaneNaturePage: CNBPageNode = CNBPageNode(
                "sunday-morning|nature"
            )
            val sundayMorningWithJaneGalleriesPage: CNBPageNode = CNBPageNode(
                "sunday-morning|galleries"
            )
            sundayMorningWithJaneRoot.addChild(sundayMorningWithJaneLatestClipsPage)
            sundayMorningWithJaneRoot.addChild(sundayMorningWithJaneNaturePage)
            sundayMorningWithJaneRoot.addChild(sundayMorningWithJaneGalleriesPage)


            val fortyEightHoursRoot: CNBPageNode = CNBPageNode(
                "48-hours"
            )
            val fortyEightHoursLatestPage: CNBPageNode = CNBPageNode(
                "48-hours|latest"
            )
            val fortyEightHoursExtrasPage: CNBPageNode = CNBPageNode(
                "48-hours|extras"
            )
            fortyEightHoursRoot.addChild(fortyEightHoursLatestPage)
            fortyEightHoursRoot.addChild(fortyEightHoursExtrasPage)


            // Single tv show pages
            val cbsnOriginalsLatestPage: CNBPageNode = CNBPageNode(
                "cbsn-originals|latest"
            )
            // Built after its child node; only the addChild call on the next line links them, so
            // the order of construction does not matter, only the addChild calls do.
            val cbsnOriginalsPage: CNBPageNode = CNBPageNode(
                "cbsn-originals"
            )
            cbsnOriginalsPage.addChild(cbsnOriginalsLatestPage)


            // A single show page with no sub-pages, added directly to the shows door.
            val cbsnOnAssignmentPage: CNBPageNode = CNBPageNode(
                "cbsn-on-assignment"
            )


            // both takeout roots share the same latest page
            val cbsnTheTakeoutRoot: CNBPageNode = CNBPageNode(
                "cbsn-the-takeout"
            )
            // Shares its name with the front-door channel node of the same name, but it is a
            // separate object; this one gets a child and that one gets none.
            val theTakeoutRoot: CNBPageNode = CNBPageNode(
                "the-takeout"
            )
            val theTakeoutLatestPage: CNBPageNode = CNBPageNode(
                "cbsn-the-takeout|latest"
            )
            cbsnTheTakeoutRoot.addChild(theTakeoutLatestPage)
            // Because the same object is added a second time, it can be reached along two paths,
            // and any child later added to it appears under both show roots.
            theTakeoutRoot.addChild(theTakeoutLatestPage)


            val ncisTheCasesTheyCantForgetPage: CNBPageNode = CNBPageNode(
                "ncis-the-cases-they-cant-forget"
            )
            val redAndBluePage: CNBPageNode = CNBPageNode(
                "red-and-blue"
            )


            val theFbiDeclassifiedPage: CNBPageNode = CNBPageNode(
                    "the-fbi-declassified"
            )

            val dishPage: CNBPageNode = CNBPageNode(
                "the-dish"
            )
            val hereComesTheSunPage: CNBPageNode = CNBPageNode(
                "here-comes-the-sun"
            )
            val upliftPage: CNBPageNode = CNBPageNode(
                "uplift"
            )


            val eyeOnAmericaPage: CNBPageNode = CNBPageNode(
                "eye-on-america"
            )


            // Despite the Root suffix, nothing is added under this node or the next one, so both
            // are single pages.
            val cbsWeekenderRootNode: CNBPageNode = CNBPageNode(
                "cbs-weekender"
            )

            val primeTimeRootNode: CNBPageNode = CNBPageNode(
                "prime-time-with-sam-taylor"
            )


            val americaDecidesPage: CNBPageNode = CNBPageNode(
                "america-decides"
            )
            val cbsMorningsNewsPage: CNBPageNode = CNBPageNode(
                "cbs-mornings"
            )
            val cbsReportsPage: CNBPageNode = CNBPageNode(
                "cbs-reports"
            )
            val cbsSaturdayMorningPage: CNBPageNode = CNBPageNode(
                "cbs-saturday-morning"
            )
            val caldeLinMorningsPage: CNBPageNode = CNBPageNode(
                "cbs-news-mornings"
            )
            val personToPersonPage: CNBPageNode = CNBPageNode(
                "person-to-person"
            )



            // The shows door gets 25 children: six show roots with sub-pages, the originals page
            // with its latest page, two takeout roots that share a latest page, and 16 single
            // pages.
            showsDoorRoot.addChild(sixtyMinutesRoot)
            showsDoorRoot.addChild(eveningNewsRoot)
            showsDoorRoot.addChild(cbsThisMorningRoot)
            showsDoorRoot.addChild(faceTheNationRoot)
            showsDoorRoot.addChild(sundayMorningWithJaneRoot)
            showsDoorRoot.addChild(fortyEightHoursRoot)
            showsDoorRoot.addChild(cbsnOriginalsPage)
            showsDoorRoot.addChild(cbsnOnAssignmentPage)
            showsDoorRoot.addChild(cbsnTheTakeoutRoot)
            showsDoorRoot.addChild(theTakeoutRoot)
            showsDoorRoot.addChild(ncisTheCasesTheyCantForgetPage)
            showsDoorRoot.addChild(redAndBluePage)
            showsDoorRoot.addChild(theFbiDeclassifiedPage)
            showsDoorRoot.addChild(dishPage)
            showsDoorRoot.addChild(hereComesTheSunPage)
            showsDoorRoot.addChild(upliftPage)
            showsDoorRoot.addChild(eyeOnAmericaPage)
            showsDoorRoot.addChild(cbsWeekenderRootNode)
            showsDoorRoot.addChild(primeTimeRootNode)
            showsDoorRoot.addChild(americaDecidesPage)
            showsDoorRoot.addChild(cbsMorningsNewsPage)
            showsDoorRoot.addChild(cbsReportsPage)
            showsDoorRoot.addChild(cbsSaturdayMorningPage)
            showsDoorRoot.addChild(caldeLinMorningsPage)
            showsDoorRoot.addChild(personToPersonPage)



            // The local door gets this one child, and the child has no further levels.
            val localNewsRoot: CNBPageNode = CNBPageNode(
                "local-market"
            )
            localDoorRoot.addChild(localNewsRoot)


            // settings door holds the same pages as the front door except live channels
            settingsDoorRoot.addChild(usNewsPageNode)
            // Uses the same shared objects in the same order as the front door and ends at 21
            // children. A page added to the front door's list does not show up here unless it is
            // also added to this list.
            settingsDoorRoot.addChild(worldNewsPageNode)
            settingsDoorRoot.addChild(politicsNewsPageNode)
            settingsDoorRoot.addChild(entertainmentNewsPageNode)
            settingsDoorRoot.addChild(healthNewsPageNode)
            settingsDoorRoot.addChild(moneyNewsPageNode)
            settingsDoorRoot.addChild(scitechNewsPageNode)
            settingsDoorRoot.addChild(techNewsPageNode)
            settingsDoorRoot.addChild(crimeNewsPageNode)
            settingsDoorRoot.addChild(scienceNewsPageNode)
            settingsDoorRoot.addChild(spaceNewsPageNode)
            settingsDoorRoot.addChild(picsPageNode)
            settingsDoorRoot.addChild(videoPageNode)
            settingsDoorRoot.addChild(raceTo2020Node)
            settingsDoorRoot.addChild(amFullEpisodesPageNode)
            settingsDoorRoot.addChild(cbsnAmPageNode)
            settingsDoorRoot.addChild(redAndBlueFullEpisodesPageNode)
            settingsDoorRoot.addChild(cbsnTheTakeoutChannelPageNode)
            settingsDoorRoot.addChild(theTakeoutChannelPageNode)
            settingsDoorRoot.addChild(theTakeoutFullEpisodesPageNode)
            settingsDoorRoot.addChild(cbsnTheTakeoutFullEpisodesPageNode)


            // Only ROOT is returned; the door and page variables go out of scope, so callers can
            // reach nodes only by walking or searching from this root.
            return appPagesRoot

        }
    }
}
