/*
 * Models account menu choices as a closed set of stateless marker objects. Each nested type is a
 * final class with a private constructor and one shared INSTANCE, so no other copy can be made.
 * Callers can therefore tell choices apart by reference equality or instanceof, with no fields to
 * compare.
 */
package nz.co.garvatia.wow.repository;

public interface AccountAction {

    final class DeliveryAddresses implements AccountAction {
        /**
         * The sole instance of this choice; the private constructor below keeps it unique, so an
         * identity check is enough to recognise it.
         */
        public static final DeliveryAddresses INSTANCE = new DeliveryAddresses();

        private DeliveryAddresses() {
        }
    }

    final class PreferredStores implements AccountAction {
        public static final PreferredStores INSTANCE = new PreferredStores();

        private PreferredStores() {
        }
    }

    final class StoreReceipts implements AccountAction {
        public static final StoreReceipts INSTANCE = new StoreReceipts();

        private StoreReceipts() {
        }
    }

    final class OnlineOrders implements AccountAction {
        public static final OnlineOrders INSTANCE = new OnlineOrders();

        private OnlineOrders() {
        }
    }

    final class ManageTeamCard implements AccountAction {
        public static final ManageTeamCard INSTANCE = new ManageTeamCard();

        private ManageTeamCard() {
        }
    }

    final class CommunicationPreferences implements AccountAction {
        public static final CommunicationPreferences INSTANCE = new CommunicationPreferences();

        private CommunicationPreferences() {
        }
    }

    final class CreditCards implements AccountAction {
        public static final CreditCards INSTANCE = new CreditCards();

        private CreditCards() {
        }
    }
}
