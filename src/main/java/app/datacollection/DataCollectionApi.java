/*
 * Combines Component and ConfigProvider into one type and adds no members.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.components.Component;

public interface DataCollectionApi extends Component, ConfigProvider
{
}
