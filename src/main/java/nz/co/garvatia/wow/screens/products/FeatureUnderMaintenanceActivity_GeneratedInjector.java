/*
 * Single-method interface taking a FeatureUnderMaintenanceActivity; implementers define what the
 * call does.
 */
package nz.co.garvatia.wow.screens.products;

public interface FeatureUnderMaintenanceActivity_GeneratedInjector {
    void injectFeatureUnderMaintenanceActivity(FeatureUnderMaintenanceActivity featureUnderMaintenanceActivity);
}
