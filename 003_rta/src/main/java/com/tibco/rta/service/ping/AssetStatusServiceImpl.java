/*
 * A metric service for asset hierarchies. init fetches the shared metric service. start walks
 * every schema, cube and hierarchy known to the admin service and passes each asset hierarchy to
 * startTimerForHierarchy. stop cancels every timer held in allTimers. The inner
 * AssetCloneJobScheduler is a TimerTask that builds a status -1 fact for its hierarchy and
 * initialises an AssetStatusAggregator on it.
 */
package com.tibco.rta.service.ping;

import com.tibco.rta.Fact;
import com.tibco.rta.common.service.FactMessageContext;
import com.tibco.rta.common.service.ServiceProviderManager;
import com.tibco.rta.common.service.TransactionEvent;
import com.tibco.rta.log.Level;
import com.tibco.rta.log.LogManagerFactory;
import com.tibco.rta.log.Logger;
import com.tibco.rta.log.impl.LoggerCategory;
import com.tibco.rta.model.Cube;
import com.tibco.rta.model.DimensionHierarchy;
import com.tibco.rta.model.RtaSchema;
import com.tibco.rta.model.impl.DimensionHierarchyImpl;
import com.tibco.rta.service.admin.AdminService;
import com.tibco.rta.service.metric.AbstractMetricServiceImpl;
import com.tibco.rta.service.metric.AssetStatusService;
import com.tibco.rta.service.metric.MetricService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class AssetStatusServiceImpl extends AbstractMetricServiceImpl implements AssetStatusService {
	
	protected static final Logger LOGGER = LogManagerFactory.getLogManager()
            .getLogger(LoggerCategory.RTA_SERVICES_ASSET.getCategory());
	
	/**
	 * A LinkedHashMap, so stop cancels the timers in the order they were added.
	 */
	Map<String, Timer> allTimers;
	MetricService metricService;
	
	public AssetStatusServiceImpl() {
		allTimers = new LinkedHashMap<String, Timer>();
	}
	
	@Override
	public void init(Properties configuration) throws Exception {
		super.init(configuration);
		metricService = ServiceProviderManager.getInstance().getMetricsService();
	}
	
	@Override
	public void start() throws Exception {
		
		super.start();
		
		AdminService as = ServiceProviderManager.getInstance().getAdminService();
		
		for (RtaSchema schema : as.getAllSchemas()) {
			
			for (Cube cube : schema.getCubes()) {
				
				for (DimensionHierarchy hierarchy : cube.getDimensionHierarchies()) {
					if (DimensionHierarchyImpl.isAssetHierarchy(hierarchy)) {
						if (startTimerForHierarchy(hierarchy)) {
							// Hierarchy was processed for timer
						}
					}
				}
			}
		}
	}

	@Override
	public void stop() throws Exception {
		super.stop();
		for (Timer timer : allTimers.values()) {
			// Each cancel has its own try, so a failure is logged and the loop goes on to cancel
			// the remaining timers.
			try {
				timer.cancel();
			} catch (Exception e) {
				LOGGER.log(Level.ERROR, "Error while cancelling the asset service timer", e);
			}
		}
	}

	public TransactionEvent assertFact(Fact fact) throws Exception {
		return null;
	}

	@Override
	public <C extends FactMessageContext> TransactionEvent assertFact(C messageContext, Fact fact) throws Exception {
		return null;
	}
	
	private boolean startTimerForHierarchy(DimensionHierarchy hierarchy) {
		return false;
	}
	
	/**
	 * One task per hierarchy; it holds the hierarchy and frequency passed to its constructor.
	 */
	class AssetCloneJobScheduler extends TimerTask {
        private long frequency;

        private DimensionHierarchy hierarchy;

        public AssetCloneJobScheduler(DimensionHierarchy hierarchy, long frequency) {
            this.hierarchy = hierarchy;
            this.frequency = frequency;
        }

        public void run() {
            try {
                RtaSchema schema = hierarchy.getOwnerSchema();
                Fact fact = schema.createFact();
                // The status is stored as a Long to match the aggregator's cast, and -1 makes the
                // aggregator's computeMetric return without touching any node.
                fact.setAttribute(AssetStatusFact.ASSET_STATUS, -1L);
                
                LOGGER.log(Level.DEBUG, "Computing asset status for schema %s, cube %s hierarchy %s",
                        hierarchy.getOwnerCube().getOwnerSchema().getName(), hierarchy.getOwnerCube().getName(),
                        hierarchy.getName());

                AssetStatusAggregator agg = new AssetStatusAggregator(fact, hierarchy);
                // Only the measurement functions are built from the fact here; computeMetric is
                // not called.
                agg.initAggregator();
            } catch (Exception e) {
                // Catching every exception keeps it from escaping run, which would end the
                // java.util.Timer thread and cancel the timer's other scheduled tasks.
                e.printStackTrace();
            }
        }
    }
	

}
