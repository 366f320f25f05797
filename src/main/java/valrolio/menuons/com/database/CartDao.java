/*
 * Declares cart persistence over MenuItem2: a Flowable of all items, lookup by menu id, insert,
 * update, delete, clear.
 */
package valrolio.menuons.com.database;

import valrolio.menuons.com.model.MenuItem2;

import java.util.List;

public interface CartDao {
    io.reactivex.Flowable<List<MenuItem2>> getAll();

    MenuItem2 getById(String menuId);

    long insert(MenuItem2 cart);

    int update(MenuItem2 cart);

    int delete(MenuItem2 cart);

    void deleteAll();
}
