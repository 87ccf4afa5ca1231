/*
 * Declares the create, read, update, delete and paged-scan operations of GenericDAO for one entity
 * type, so callers can depend on the contract while GenericDAO supplies the DynamoDB
 * implementation.
 */
package com.dorlalor.apisawscloud.data.cloud.bbdd;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.ArrayList;
import java.util.Map;

public interface IGenericDAO<T> {
    public void create(T t);
    public void delete(Object id);
    public T  find(Object id);
    public T  fastFind(String key , String value);
    public void update(T t);
    public  ArrayList<T> getALL();

    public  ArrayList<T> getAllItemsPagined(int numItemWithPage  , final GenericDAO.onReceivePagedDate<T> onreceive);
    public  Map<String, AttributeValue> getnextPageByLastObject(int numItemWithPage, final GenericDAO.onReceivePagedDate<T> onreceive , Map<String, AttributeValue> lastEvaluatedKey);
}
