/*
 * Callback interface that delivers one string result through onRelationShipResult.
 */
package sdk.optional.rn;

public interface RelationShipCallback {

    void onRelationShipResult(String string);
}
