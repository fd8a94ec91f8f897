/*
 * Wires the engine together as one shared instance: init builds a fresh store, the object manager
 * over it and the three services, then initialises the metric and asset-status services; start and
 * stop run those two in opposite orders.
 */
package com.tibco.rta.common.service;

import com.tibco.rta.service.admin.AdminService;
import com.tibco.rta.service.admin.AdminServiceImpl;
import com.tibco.rta.service.metric.MetricService;
import com.tibco.rta.service.metric.MetricServiceImpl;
import com.tibco.rta.service.ping.AssetStatusServiceImpl;

import java.util.Properties;

/**
 * Creates the services and the store, and starts and stops the services.
 */
public class ServiceProviderManager {

    /**
     * Created at class load; every field stays null until init, so each getter returns null before
     * it.
     */
    private static final ServiceProviderManager INSTANCE = new ServiceProviderManager();

    private PersistenceService persistenceService;
    private ObjectManager objectManager;
    private AdminService adminService;
    private MetricServiceImpl metricService;
    private AssetStatusServiceImpl assetStatusService;

    public static ServiceProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the services over an empty store and initialises them. Schemas are added to the admin
     * service between init and start.
     */
    public void init(Properties configuration) throws Exception {
        // Each init replaces the store, so data committed before a second init is no longer
        // reachable through this manager.
        persistenceService = new PersistenceService();
        objectManager = new ObjectManager(persistenceService);
        adminService = new AdminServiceImpl();
        metricService = new MetricServiceImpl();
        assetStatusService = new AssetStatusServiceImpl();
        metricService.init(configuration);
        assetStatusService.init(configuration);
    }

    public void start() throws Exception {
        metricService.start();
        assetStatusService.start();
    }

    public void stop() throws Exception {
        assetStatusService.stop();
        metricService.stop();
    }

    public AdminService getAdminService() {
        return adminService;
    }

    /**
     * The field keeps the implementation type; callers get only the interface.
     */
    public MetricService getMetricsService() {
        return metricService;
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }
}
