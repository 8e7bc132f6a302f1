/*
 * Sets taskType to 0 on each given AppModel.
 */
package earn.cashday.money

import earn.cashday.money.api.models.AppModel

class Test()
{
    fun convert(items: List<AppModel>)
    {
        items.forEach()
        { item ->
            item.taskType = 0
        }
    }
}
