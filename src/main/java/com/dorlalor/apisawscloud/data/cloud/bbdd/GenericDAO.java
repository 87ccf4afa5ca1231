/*
 * Wraps DynamoDBMapper save, load, delete, scan and paged-scan calls for one mapped entity class
 * T, using the DynamoDB client from the AmazonClientManager singleton. Every method builds a new
 * mapper from that client, so the only state shared between calls is the entity class captured by
 * the constructor. That class is read from the generic superclass, so callers must use a subclass
 * with a concrete type argument, such as one extending GenericDAO<Events>. Paged reads hand each
 * page, with the key to continue from, to an onReceivePagedDate callback.
 */
package com.dorlalor.apisawscloud.data.cloud.bbdd;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class GenericDAO<T> implements IGenericDAO<T> {

    /**
     * Receives one page of items and the key to resume after it; a null key means the scan has no
     * further pages, and getnextPageByLastObject also passes null after a failure.
     */
    public interface onReceivePagedDate<K>{
        public void onReceivePagedDate(ArrayList<K> items ,  Map<String, AttributeValue> lastEvaluatedKey);
    }

    /**
     * Entity class given to load, scan and scanPage, which tells the mapper the table and
     * attribute mapping to use.
     */
    private  Class<T> type;

    @SuppressWarnings("unchecked")
    public GenericDAO()
    {
        // The superclass is only parameterized when this runs in a subclass like one extending
        // GenericDAO<Events>; a plain GenericDAO instance yields Object here and the cast to
        // ParameterizedType throws.
        Type t1 = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) t1;
        type  = (Class) pt.getActualTypeArguments()[0];
    }

    /**
     * Service errors are not caught here and reach the caller.
     */
    public void  create( T item){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        mapper.save(item);
    }

    /**
     * A service error is passed to wipeCredentialsOnAuthError and then reaches the caller.
     */
    public  void delete(Object  id){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
            // The mapper reads the key attributes from the object it is given, so id must be an
            // entity instance with its keys set, not a bare key value.
            mapper.delete(id);
        } catch (final AmazonServiceException ex) {
            AmazonClientManager.getInstance().wipeCredentialsOnAuthError(ex);
            throw ex;
        }
    }

    /**
     * Returns null both when no item has this key and when the service fails, because the error
     * goes to the credentials hook and is not rethrown.
     */
    public T find(Object idKey){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        T ret = null;
        try {
            ret = mapper.load(type , idKey);
        } catch (final AmazonServiceException ex) {
            AmazonClientManager.getInstance().wipeCredentialsOnAuthError(ex);
        }
        return ret;
    }

    /**
     * Scans the whole table with an equality filter on a string attribute and returns the first
     * match, or null when nothing matches or anything throws.
     */
    @Override
    public T fastFind(String key, String value) {
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        T ret = null;
        try {

            DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
            AttributeValue att=  new AttributeValue();
            att.setS(value);
            scanExpression.withFilterConditionEntry(key, new Condition()
                    .withComparisonOperator(ComparisonOperator.EQ)
                    .withAttributeValueList(att));



            PaginatedScanList<T> result = mapper.scan(type,scanExpression);

            ArrayList<T> resultList = new ArrayList<>();
            // Iterating the paginated list fetches every remaining page, so all matches are read
            // even though only the first is used.
            for (T up : result) {
                resultList.add(up);
            }

            // With no match the list is empty and get(0) throws, which the catch below turns into
            // a null result.
            ret = resultList.get(0);
        } catch (Exception ex) {
            ret  =  null;
        }
        return ret;
    }

    /**
     * Same write as create; it differs only in reporting service errors to the credentials hook
     * before rethrowing them.
     */
    public  void update( T item){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        try {
             mapper.save(item);
        } catch (final AmazonServiceException ex) {
            AmazonClientManager.getInstance().wipeCredentialsOnAuthError(ex);
            throw ex;
        }
    }


    /**
     * Reads every item in the table; returns null rather than an empty list on a service error, so
     * callers must check for null.
     */
    public  ArrayList<T> getALL(){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        ArrayList<T> resultList = null;


        DynamoDBScanExpression     scanExpression = new DynamoDBScanExpression();

         try {
            PaginatedScanList<T> result = mapper.scan(type,scanExpression);

             resultList = new ArrayList<>();
            // Each step of this loop may fetch a further page from the service, so errors raised
            // while iterating are still caught below.
            for (T up : result) {
                resultList.add(up);
            }

        } catch (final AmazonServiceException ex) {
            AmazonClientManager.getInstance().wipeCredentialsOnAuthError(ex);
            resultList = null;
        }

        return resultList;
    }


    /**
     * Walks the table one page at a time, giving each page to the callback, and returns only the
     * last page's items. For instance, 25 items with a page size of 10 produce callbacks with 10,
     * 10 and 5 items, and the returned list holds those last 5.
     */
    public  ArrayList<T> getAllItemsPagined(int numItemWithPage, final onReceivePagedDate<T> onreceive){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        ArrayList<T> resultList  = null ;
        // In seconds: requests are signed with this machine's own clock time.
        ddb.setTimeOffset(0);

        ScanResultPage<T> scrollResult = null;

        resultList = new ArrayList<>();
        DynamoDBScanExpression     scanExpression = new DynamoDBScanExpression();

        do {
            // On the first pass scrollResult is null, so the scan starts at the top of the table;
            // later passes resume after the previous page's last key.
            if (scrollResult != null &&  scrollResult.getLastEvaluatedKey() !=null) {
                scanExpression.withExclusiveStartKey(scrollResult.getLastEvaluatedKey());
            }
            // Limit caps each page at numItemWithPage items; a page can still arrive with a
            // non-null key when the table has no items left, giving one more, empty, page.
            scanExpression.setLimit(numItemWithPage);

            try {
                scrollResult = mapper.scanPage(type,scanExpression);
                resultList = new ArrayList<>();
                for (T up : scrollResult.getResults()) {
                    resultList.add(up);
                }
                Log.i("OKH", " getItems " + resultList.size());

                if (onreceive != null){
                   onreceive.onReceivePagedDate(resultList,scrollResult.getLastEvaluatedKey());
                }
            } catch (final AmazonServiceException ex) {
                AmazonClientManager.getInstance().wipeCredentialsOnAuthError(ex);
                // Pages already delivered to the callback stay delivered; the null return only
                // marks that the walk stopped early.
                return  null;
            }
        } while (scrollResult.getLastEvaluatedKey() != null);

        return  resultList;
    }

    /**
     * Fetches a single page after lastEvaluatedKey, or from the start when it is null, and returns
     * the key to pass into the next call. A null return ends the walk, whether the table is
     * exhausted or the call failed.
     */
    public  Map<String, AttributeValue> getnextPageByLastObject(int numItemWithPage, final onReceivePagedDate<T> onreceive , Map<String, AttributeValue> lastEvaluatedKey) {
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        ArrayList<T> resultList = new ArrayList<>();
        ScanResultPage<T> scrollResult = null;

        DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
        if (lastEvaluatedKey != null) {
            scanExpression.withExclusiveStartKey(lastEvaluatedKey);

        }
        scanExpression.setLimit(numItemWithPage);
        try {
            scrollResult = mapper.scanPage(type,scanExpression);
            resultList = new ArrayList<>();
            for (T up : scrollResult.getResults()) {
                resultList.add(up);
            }
            Log.i("OKH", " getItems " + resultList.size());

            if (onreceive != null) {
                onreceive.onReceivePagedDate(resultList, scrollResult.getLastEvaluatedKey());
            }

        } catch (final Exception ex) {

            if (onreceive != null) {
                onreceive.onReceivePagedDate(resultList, null);
            }
            return  null;
        }

        return  scrollResult.getLastEvaluatedKey();
    }


    /**
     * Gives callers a mapper on the shared client for operations this DAO does not cover.
     */
    public DynamoDBMapper getClient(){
        AmazonDynamoDBClient ddb = AmazonClientManager.getInstance().ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        return mapper;
    }
}
