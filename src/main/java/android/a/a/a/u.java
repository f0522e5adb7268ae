package android.a.a.a;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Bridge: the support library's FragmentActivity under the shrunk name the app's fragment hosts
 * extend. f() gives the fragment manager: a(id) finds a fragment, a() begins a transaction whose
 * a(r) hides, b(r) shows and a() commits.
 */
public class u extends FragmentActivity {

    public final Manager f() {
        return new Manager(getSupportFragmentManager());
    }

    public static final class Manager {
        private final FragmentManager manager;

        Manager(FragmentManager manager) {
            this.manager = manager;
        }

        public r a(int id) {
            return (r) manager.findFragmentById(id);
        }

        public Transaction a() {
            return new Transaction(manager.beginTransaction());
        }
    }

    public static final class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction a(r fragment) {
            transaction.hide(fragment);
            return this;
        }

        public Transaction b(r fragment) {
            transaction.show(fragment);
            return this;
        }

        public int a() {
            return transaction.commit();
        }
    }
}
