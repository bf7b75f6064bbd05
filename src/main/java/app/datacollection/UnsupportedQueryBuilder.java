/*
 * A QueryBuilder built from a BaseDaoImpl's database type, its table info and the DAO itself.
 * query() throws UnsupportedOperationException, while every other builder method is inherited
 * unchanged.
 */
package app.datacollection;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class UnsupportedQueryBuilder<T, ID> extends QueryBuilder<T, ID> {

  public UnsupportedQueryBuilder(BaseDaoImpl<T, ID> daoImpl) {
    super(daoImpl.getConnectionSource().getDatabaseType(), daoImpl.getTableInfo(),
        daoImpl);
  }

  @Override
  public List<T> query() {
    throw new UnsupportedOperationException();
  }
}
