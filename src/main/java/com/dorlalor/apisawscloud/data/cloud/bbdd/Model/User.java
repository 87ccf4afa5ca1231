package com.dorlalor.apisawscloud.data.cloud.bbdd.Model;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.io.Serializable;

/**
 * Mapped to the "Users-swing" table, keyed by mail. The mapper reads the annotations on the
 * getters. Serializable so it can travel in a Bundle, and stored locally as Gson JSON, so the
 * fields stay plain.
 */
@DynamoDBTable(tableName = "Users-swing")
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mail;
    private String seudo;
    private int genero;
    private int age;
    private String topic;
    private String pathFoto;
    private String ubicacion;
    private String valoracion;
    private String lastDate;
    private String firstDate;
    private String description;

    /**
     * Partition key. Two users are the same user when their mails are equal.
     */
    @DynamoDBHashKey(attributeName = "mail")
    public String getMail() {
        return this.mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @DynamoDBAttribute(attributeName = "seudo")
    public String getSeudo() {
        return this.seudo;
    }

    public void setSeudo(String seudo) {
        this.seudo = seudo;
    }

    /**
     * 2 is a girl, 1 a boy.
     */
    @DynamoDBAttribute(attributeName = "genero")
    public int getGenero() {
        return this.genero;
    }

    public void setGenero(int genero) {
        this.genero = genero;
    }

    @DynamoDBAttribute(attributeName = "age")
    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The push topic this user listens on.
     */
    @DynamoDBAttribute(attributeName = "topic")
    public String getTopic() {
        return this.topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Object key of the photo in the bucket, not a full URL. Empty when there is no photo.
     */
    @DynamoDBAttribute(attributeName = "pathFoto")
    public String getPathFoto() {
        return this.pathFoto;
    }

    public void setPathFoto(String pathFoto) {
        this.pathFoto = pathFoto;
    }

    @DynamoDBAttribute(attributeName = "ubicacion")
    public String getUbicacion() {
        return this.ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    @DynamoDBAttribute(attributeName = "valoracion")
    public String getValoracion() {
        return this.valoracion;
    }

    public void setValoracion(String valoracion) {
        this.valoracion = valoracion;
    }

    @DynamoDBAttribute(attributeName = "lastDate")
    public String getLastDate() {
        return this.lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    @DynamoDBAttribute(attributeName = "firstDate")
    public String getFirstDate() {
        return this.firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    @DynamoDBAttribute(attributeName = "description")
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares the mail only.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return mail == null ? other.mail == null : mail.equals(other.mail);
    }

    @Override
    public int hashCode() {
        return mail == null ? 0 : mail.hashCode();
    }
}
