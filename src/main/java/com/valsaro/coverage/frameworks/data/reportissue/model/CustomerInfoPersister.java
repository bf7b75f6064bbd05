/*
 * Shared ORMLite persister that stores a CustomerInfo as JSON text through BasePersister.
 */
package com.valsaro.coverage.frameworks.data.reportissue.model;

import com.valsaro.coverage.frameworks.data.persisters.BasePersister;

public class CustomerInfoPersister extends BasePersister<CustomerInfo> {

    private static final CustomerInfoPersister INSTANCE = new CustomerInfoPersister();

    private CustomerInfoPersister()
    {
        super(CustomerInfo.class);
    }

    /**
     * ORMLite looks up this static method by name when a field lists this class as its
     * persisterClass.
     */
    public static CustomerInfoPersister getSingleton() {
        return INSTANCE;
    }

}
