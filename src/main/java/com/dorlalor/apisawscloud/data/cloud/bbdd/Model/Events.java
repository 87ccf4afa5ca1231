/*
 * Maps one item of the Events-swing DynamoDB table for DynamoDBMapper, which reads the annotated
 * getters when saving and calls the matching setters when loading. An item is identified by the
 * pair of owner user and event id, the hash and range keys. Fields hold the event text, date,
 * place, photo path, topic, attendee list and comments. Several getters map to attribute names
 * that differ from their field names.
 */
package com.dorlalor.apisawscloud.data.cloud.bbdd.Model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.List;
import java.util.Map;

@DynamoDBTable(tableName = "Events-swing")
public class Events {
    private List<String> asistUsers;
    private String bigText;
    private List<Map<String , String>> comments;
    private String date;
    private String defaulTopic;
    private String id;
    private String pathPhoto;
    private String smallText;
    private String title;
    private String ubication;
    private  String userOwner;

    /**
     * Range key: id only has to be unique among events that share the same owner.
     */
    @DynamoDBRangeKey(attributeName = "id")
    public String getId() {
        return  this.id;
    }
    public void setId(String Id) {
        this.id = Id;
    }

    @DynamoDBAttribute(attributeName = "title")
    public String getTitle() {
        return  this.title;
    }

    public void setTitle(String Title) {
        this.title = Title;
    }

    @DynamoDBAttribute(attributeName = "smallText")
    public String getSmallText() {
        return  this.smallText;
    }

    public void setSmallText(String Text) {
        this.smallText = Text;
    }

    @DynamoDBAttribute(attributeName = "bigText")
    public String getBigText() {
        return  this.bigText;
    }

    public void setBigText(String Text) {
        this.bigText = Text;
    }

    /**
     * Hash key: the owner is stored as the userId attribute, so every event is partitioned by its
     * owner.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserOwner() {
        return  this.userOwner;
    }

    public void setUserOwner(String User) {
        this.userOwner = User;
    }

    @DynamoDBAttribute(attributeName = "asists")
    public List<String> getAsistUsers() {
        return  this.asistUsers;
    }

    public void setAsistUsers(List<String> Users) {
        this.asistUsers = Users;
    }

    /**
     * Each comment is kept as a string-to-string map inside a list attribute.
     */
    @DynamoDBAttribute(attributeName = "comments")
    public List<Map<String , String>> getComments() {
        return  this.comments;
    }

    public void setComments(List<Map<String , String>> Comments) {
        this.comments = Comments;
    }

    @DynamoDBAttribute(attributeName = "date")
    public String getDate() {
        return  this.date;
    }

    public void setDate(String Date) {
        this.date = Date;
    }

    /**
     * The photo path is stored in the attribute named path.
     */
    @DynamoDBAttribute(attributeName = "path")
    public String getPathPhoto() {
        return  this.pathPhoto;
    }

    public void setPathPhoto(String Path) {
        this.pathPhoto = Path;
    }

    @DynamoDBAttribute(attributeName = "ubication")
    public String getUbication() {
        return  this.ubication;
    }

    public void setUbication(String Ubication) {
        this.ubication = Ubication;
    }

    /**
     * The mapper matches this getter with setTopic through the shared Topic suffix and stores the
     * value as defaultTopic.
     */
    @DynamoDBAttribute(attributeName = "defaultTopic")
    public String getTopic() {
        return  this.defaulTopic;
    }

    public void setTopic(String Topic) {
        this.defaulTopic = Topic;
    }
}
