/*
 * Collects identifiers of a news item (article id, type, title and primary topic) into a
 * serializable holder exposed through getters.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;

public class TrackingAsset implements Serializable {
    /**
     * These fields are package-private with no setters, so only the NewsItem constructor or code
     * in this package can fill them. Any field left unfilled stays null.
     */
    String articleId, articleType, articleTitle;
    String articlePrimaryAuthorId, articlePrimaryAuthorName;
    String topicPrimaryId, topicPrimaryName;
    String collectionId, collectionName;

    public TrackingAsset(){

    }

    /**
     * item.getTopic() is dereferenced twice without a check. The item must therefore have a
     * non-null topic, or this constructor throws NullPointerException.
     */
    public TrackingAsset(NewsItem item) {
        this.articleId = item.getId();
        this.articleType = item.getContentType();
        this.articleTitle = item.getTitle();
        this.topicPrimaryId = item.getTopic().getId();
        this.topicPrimaryName = item.getTopic().getName();
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticlePrimaryAuthorId() {
        return articlePrimaryAuthorId;
    }

    public String getArticlePrimaryAuthorName() {
        return articlePrimaryAuthorName;
    }

    public String getTopicPrimaryId() {
        return topicPrimaryId;
    }

    public String getTopicPrimaryName() {
        return topicPrimaryName;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }
}
